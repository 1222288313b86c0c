/*
 * Connects a NapiMazliDrawView to the child views of its own layout. bind looks up nine required
 * views by id, casts each to its field's type, stores it on the target, and routes the delete
 * button's clicks to deleteClicked; unbind clears those same nine fields. The view calls this
 * through ButterKnife.bind once its layout is inflated, so every id used here must exist in that
 * layout.
 */
package hu.gallerix.okoslotto.model.widgets;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hu.gallerix.okoslotto.R;

public class NapiMazliDrawView$$ViewBinder<T extends NapiMazliDrawView> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted descriptions appear in the exception ButterKnife raises when a required id is
   * missing or its view has the wrong type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.napi_mazli_draw_title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.napi_mazli_draw_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.napi_mazli_draw_number_title, "field 'drawNumberTitle'");
    target.drawNumberTitle = (TextView) finder.castView(view, R.id.napi_mazli_draw_number_title, "field 'drawNumberTitle'");
    view = finder.findRequiredView(source, R.id.napi_mazli_bet_text, "field 'betText'");
    target.betText = (TextView) finder.castView(view, R.id.napi_mazli_bet_text, "field 'betText'");
    view = finder.findRequiredView(source, R.id.napi_mazli_bet, "field 'betField'");
    target.betField = (LinearLayout) finder.castView(view, R.id.napi_mazli_bet, "field 'betField'");
    view = finder.findRequiredView(source, R.id.napi_mazli_year, "field 'yearText'");
    target.yearText = (TextView) finder.castView(view, R.id.napi_mazli_year, "field 'yearText'");
    view = finder.findRequiredView(source, R.id.napi_mazli_date, "field 'dateText'");
    target.dateText = (TextView) finder.castView(view, R.id.napi_mazli_date, "field 'dateText'");
    view = finder.findRequiredView(source, R.id.napi_mazli_field_id, "field 'fieldId'");
    target.fieldId = (TextView) finder.castView(view, R.id.napi_mazli_field_id, "field 'fieldId'");
    view = finder.findRequiredView(source, R.id.napi_mazli_field_symbol, "field 'fieldSymbol'");
    target.fieldSymbol = (ImageView) finder.castView(view, R.id.napi_mazli_field_symbol, "field 'fieldSymbol'");
    view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'deleteClicked'");
    target.delete = (ImageButton) finder.castView(view, R.id.delete, "field 'delete'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // leads to a single deleteClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.deleteClicked(view);
      }
    });
  }

  /**
   * Only the view references are cleared; the click listener set in bind stays on the delete
   * button.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.drawNumberTitle = null;
    target.betText = null;
    target.betField = null;
    target.yearText = null;
    target.dateText = null;
    target.fieldId = null;
    target.fieldSymbol = null;
    target.delete = null;
  }
}
