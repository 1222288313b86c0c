/*
 * Connects the Putto ticket screen's views to the fragment's fields and handlers. bind looks up
 * each view by resource id in the inflated layout passed as source, casts it to the field's type
 * and stores it. It also hooks the two spinners and the two buttons to the fragment's handler
 * methods. unbind clears the same nine fields, so no bound view is reachable from the fragment
 * once its view is gone.
 */
package hu.gallerix.okoslotto.fragments.tickets;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.model.widgets.NumberGrid;

public class PuttoTicketFragment$$ViewBinder<T extends PuttoTicketFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is absent, and the quoted
    // description names the field and method in that error.
    view = finder.findRequiredView(source, R.id.ticket_field_a, "field 'fieldA'");
    target.fieldA = finder.<NumberGrid>castView(view, R.id.ticket_field_a, "field 'fieldA'");
    view = finder.findRequiredView(source, R.id.ticket_field_b, "field 'fieldB'");
    target.fieldB = finder.<NumberGrid>castView(view, R.id.ticket_field_b, "field 'fieldB'");
    view = finder.findRequiredView(source, R.id.param_group_bet, "field 'paramGroupBet'");
    // The two parameter groups are declared as plain View, so no cast is needed.
    target.paramGroupBet = view;
    view = finder.findRequiredView(source, R.id.param_group_combgametype, "field 'paramGroupCombGameType'");
    target.paramGroupCombGameType = view;
    view = finder.findRequiredView(source, R.id.header_combgametype, "field 'headerCombGameType'");
    target.headerCombGameType = finder.<TextView>castView(view, R.id.header_combgametype, "field 'headerCombGameType'");
    view = finder.findRequiredView(source, R.id.spinner_bet, "field 'spinnerBet' and method 'onBetSelected'");
    target.spinnerBet = finder.<Spinner>castView(view, R.id.spinner_bet, "field 'spinnerBet'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> parent,
        View itemView,
        int position,
        long id) {
        // Passes the adapter's row id, not the position; onBetSelected casts it to int and uses it
        // directly as the bet.
        target.onBetSelected(id);
      }

      // Losing the selection is ignored, so the field keeps its last bet.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = finder.findRequiredView(source, R.id.spinner_combgametype, "field 'spinnerCombGameType' and method 'onCombGameTypeSelected'");
    target.spinnerCombGameType = finder.<Spinner>castView(view, R.id.spinner_combgametype, "field 'spinnerCombGameType'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(
        AdapterView<?> parent,
        View itemView,
        int position,
        long id) {
        // The row id becomes the required count for field B, after the check in
        // onCombGameTypeSelected.
        target.onCombGameTypeSelected(id);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = finder.findRequiredView(source, R.id.button_random, "field 'buttonRandom' and method 'onRandomClick'");
    target.buttonRandom = finder.<Button>castView(view, R.id.button_random, "field 'buttonRandom'");
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not randomize
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked) {
        target.onRandomClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.button_del, "field 'buttonDelete' and method 'onDeleteClick'");
    target.buttonDelete = finder.<Button>castView(view, R.id.button_del, "field 'buttonDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked) {
        target.onDeleteClick(clicked);
      }
    });
  }

  /**
   * Called through ButterKnife.unbind from onDestroyView, so a new view on re-creation is bound
   * from scratch.
   */
  @Override public void unbind(T target) {
    target.fieldA = null;
    target.fieldB = null;
    target.paramGroupBet = null;
    target.paramGroupCombGameType = null;
    target.headerCombGameType = null;
    target.spinnerBet = null;
    target.spinnerCombGameType = null;
    target.buttonRandom = null;
    target.buttonDelete = null;
  }
}
