/*
 * Wires the Keno ticket fragment to its layout. bind finds each view by resource id and stores it
 * in the fragment's package-visible fields. It also attaches listeners that pass spinner
 * selections and button clicks to the fragment's handler methods. unbind clears the same nine
 * fields. The fragment calls ButterKnife.bind in onCreateView and ButterKnife.unbind in
 * onDestroyView, so these fields are set only between those two calls.
 */
package hu.gallerix.okoslotto.fragments.tickets;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hu.gallerix.okoslotto.R;

public class KenoTicketFragment$$ViewBinder<T extends hu.gallerix.okoslotto.fragments.tickets.KenoTicketFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * finder looks up each view in source and castView converts it to the field's declared type.
   * findRequiredView fails with the quoted description when the id is absent, so every one of
   * these ids must exist in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ticket_field_a, "field 'fieldA'");
    target.fieldA = finder.castView(view, R.id.ticket_field_a, "field 'fieldA'");
    view = finder.findRequiredView(source, R.id.param_group_bet, "field 'paramGroupBet'");
    // The parameter groups are only shown or hidden, so they are stored as plain View without a
    // cast.
    target.paramGroupBet = view;
    view = finder.findRequiredView(source, R.id.param_group_gametype, "field 'paramGroupGameType'");
    target.paramGroupGameType = view;
    view = finder.findRequiredView(source, R.id.param_group_combgametype, "field 'paramGroupCombGameType'");
    target.paramGroupCombGameType = view;
    view = finder.findRequiredView(source, R.id.spinner_bet, "field 'spinnerBet' and method 'onBetSelected'");
    target.spinnerBet = finder.castView(view, R.id.spinner_bet, "field 'spinnerBet'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      // The row id is passed, not the position. The fragment casts it to int and uses it as the
      // bet value, so the adapter's ids must equal the numbers shown.
      @Override public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.onBetSelected(id);
      }

      @Override public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = finder.findRequiredView(source, R.id.spinner_gametype, "field 'spinnerGameType' and method 'onGameTypeSelected'");
    target.spinnerGameType = finder.castView(view, R.id.spinner_gametype, "field 'spinnerGameType'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.onGameTypeSelected(id);
      }

      @Override public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = finder.findRequiredView(source, R.id.spinner_combgametype, "field 'spinnerCombGameType', method 'onCombGameTypeSelected', and method 'onCombGameTypeCleared'");
    target.spinnerCombGameType = finder.castView(view, R.id.spinner_combgametype, "field 'spinnerCombGameType'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.onCombGameTypeSelected(id);
      }

      // Only this spinner reacts to an empty selection, by clearing the field's combination type.
      // The bet and game type spinners ignore it.
      @Override public void onNothingSelected(AdapterView<?> parent) {
        target.onCombGameTypeCleared();
      }
    });
    view = finder.findRequiredView(source, R.id.button_random, "field 'buttonRandom' and method 'onRandomClick'");
    target.buttonRandom = finder.castView(view, R.id.button_random, "field 'buttonRandom'");
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap does not randomize the field twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onRandomClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.button_del, "field 'buttonDelete' and method 'onDeleteClick'");
    target.buttonDelete = finder.castView(view, R.id.button_del, "field 'buttonDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onDeleteClick(clicked);
      }
    });
  }

  /**
   * Nulls the same fields that bind set, so the fragment holds no references to the destroyed view
   * hierarchy.
   */
  @Override public void unbind(T target) {
    target.fieldA = null;
    target.paramGroupBet = null;
    target.paramGroupGameType = null;
    target.paramGroupCombGameType = null;
    target.spinnerBet = null;
    target.spinnerGameType = null;
    target.spinnerCombGameType = null;
    target.buttonRandom = null;
    target.buttonDelete = null;
  }
}
