/*
 * Connects four views of TicketActivity's layout to its fields and clears them again. bind looks
 * up each view by resource id as a required view and casts it to the field's type. unbind sets the
 * same four fields back to null.
 */
package hu.gallerix.okoslotto.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class TicketActivity$$ViewBinder<T extends TicketActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is found and then cast using the same id. The description string, such as "field
   * 'toolbar'", is passed to each Finder call.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.game_icon, "field 'gameIcon'");
    target.gameIcon = finder.castView(view, R.id.game_icon, "field 'gameIcon'");
    view = finder.findRequiredView(source, R.id.toolbar_info_button, "field 'toolbarInfoButton'");
    target.toolbarInfoButton = finder.castView(view, R.id.toolbar_info_button, "field 'toolbarInfoButton'");
    view = finder.findRequiredView(source, R.id.games_back_button, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.games_back_button, "field 'backButton'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.gameIcon = null;
    target.toolbarInfoButton = null;
    target.backButton = null;
  }
}
