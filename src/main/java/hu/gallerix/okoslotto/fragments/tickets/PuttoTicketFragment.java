/*
 * Edits one Putto field of the ticket held by TicketActivity, with grid A showing the PuttoField
 * itself and grid B showing its sub-field. onCreate reads which field and whether combination mode
 * applies; onCreateView inflates and binds the views; onViewCreated fetches the ticket, styles the
 * random button, initialises the grids and preselects the spinners. Random (button or shake) and
 * delete change the model, redraw both grids and recompute whether delete is enabled. Bet and
 * field B count changes go straight into the field, and actions and screens are reported to
 * analytics.
 */
package hu.gallerix.okoslotto.fragments.tickets;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.activities.TicketActivity;
import hu.gallerix.okoslotto.adapters.MinMaxAdapter;
import hu.gallerix.okoslotto.dialogs.AlertDialogFragment;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.model.ticket.putto.PuttoField;
import hu.gallerix.okoslotto.model.widgets.NumberGrid;

public class PuttoTicketFragment extends ShakeGestureBaseFragment {

  /**
   * Set in onViewCreated from the ticket; the spinner handlers return early while it is still
   * null.
   */
  private PuttoField     field;

  @Bind(R.id.ticket_field_a)
  NumberGrid             fieldA;

  @Bind(R.id.ticket_field_b)
  NumberGrid             fieldB;

  @Bind(R.id.spinner_bet)
  Spinner                spinnerBet;

  @Bind(R.id.spinner_combgametype)
  Spinner                spinnerCombGameType;

  @Bind(R.id.param_group_bet)
  View                   paramGroupBet;

  @Bind(R.id.param_group_combgametype)
  View                   paramGroupCombGameType;

  @Bind(R.id.header_combgametype)
  TextView               headerCombGameType;

  @Bind(R.id.button_random)
  Button                 buttonRandom;

  @Bind(R.id.button_del)
  Button                 buttonDelete;

  /**
   * Assigned in onViewCreated, and onResume and setDeleteButtonStatus read it, so they depend on
   * that call having happened first.
   */
  private       Ticket         ticket;
  private       int            fieldIndex;
  private       boolean        combinationMode;
  /**
   * getPosition maps a stored bet to its spinner row and back.
   */
  private       MinMaxAdapter  betAdapter         = new MinMaxAdapter(1, 5, "x");
  /**
   * getMax of this adapter is the default field B count for a new field.
   */
  private       MinMaxAdapter  combGameTypeAdapter     =
      new MinMaxAdapter(1, 4, " db");


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments the fragment edits field 0 in normal mode.
    if (getArguments() != null) {
      fieldIndex = getArguments().getInt("fieldIndex");
      combinationMode = getArguments().getBoolean("combinationMode");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_ticket_putto, container, false);
    ButterKnife.bind(this, v);

    // The bet group is always shown; the combination group is only made visible further down in
    // combination mode.
    paramGroupBet.setVisibility(View.VISIBLE);
    spinnerBet.setAdapter(betAdapter);

    return v;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    ticket = ((TicketActivity) getActivity()).getTicket();

    // mutate gives this button its own drawable state, so tinting it in the game's colour does not
    // recolour other views using the same resource.
    Drawable img = ResourcesCompat.getDrawable(getResources(), R.drawable.games_button_selector, null).mutate();
    img.setTint(getResources().getColor(ticket.getGameType().getSecondaryColor()));
    buttonRandom.setBackground(img);
    buttonRandom.setTextColor(ResourcesCompat.getColor(getResources(), ticket.getGameType().getTextColor(), null));
    buttonRandom.setCompoundDrawableTintList(ColorStateList.valueOf(ResourcesCompat.getColor(getResources(), ticket.getGameType().getTextColor(), null)));

    field = (PuttoField) ticket.getFields()[fieldIndex];

    fieldA.init(field);
    fieldB.init(field.getFieldB());

    if (field != null) {
      // Setting the row fires onBetSelected, which returns at once because the bet is unchanged,
      // so no analytics event is logged for this preselection.
      spinnerBet.setSelection(betAdapter.getPosition(field.getBet()));
    }

    // Only taps on grid A refresh the delete button; setDeleteButtonStatus looks only at this
    // field's own numbers.
    fieldA.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setDeleteButtonStatus();
      }
    });
    setDeleteButtonStatus();

    // In normal mode the combination group is left as the layout defines it and its spinner gets
    // no adapter.
    if (!combinationMode) {
      return;
    }
    paramGroupCombGameType.setVisibility(View.VISIBLE);
    headerCombGameType.setText(R.string.header_fix_b_numbers);
    spinnerCombGameType.setAdapter(combGameTypeAdapter);
    // Selecting a row fires onCombGameTypeSelected, which copies the value into field B's required
    // count. A new field, still at field B's default of 1, starts at the maximum; a chosen count is
    // kept.
    spinnerCombGameType.setSelection(
        combGameTypeAdapter.getPosition((field.getFieldB().getRequired() == 1) ?
            combGameTypeAdapter.getMax(): field.getFieldB().getRequired()));
  }

  @Override
  public void onDestroyView() {
    // Clears the bound views before the base class tears down the view.
    ButterKnife.unbind(this);
    super.onDestroyView();
  }

  /**
   * Same randomization as the random button, but without the analytics events.
   */
  @Override protected void onShake() {
    onRandomFields();
  }

  private void onRandomFields() {
    field.randomize();
    field.getFieldB().randomize();
    // The grids are redrawn by hand because the model changed without going through them.
    fieldA.invalidate();
    fieldB.invalidate();
    setDeleteButtonStatus();
  }

  @OnClick(R.id.button_random)
  public void onRandomClick(View view) {
    onRandomFields();
    Bundle params = new Bundle();
    // Firebase gets the name from the ticket's game type, while the event below is always filed
    // under Putto.
    params.putString(getString(R.string.firebaseAnalytics_game_name_parameter), getString(ticket.getGameType().getTrackName()));
    OkoslottoApplication.firebaseAnalytics.logEvent(getString(R.string.firebaseAnalytics_quick_random_selection_event), params);
    OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(GameType.PUTTO.getTrackName()), getString(combinationMode ? R.string.ga_jatekok_lotto_kombinacios_gyorstipp
        : R.string.ga_jatekok_gyorstipp));
  }

  @OnItemSelected(R.id.spinner_bet)
  public void onBetSelected(long bet) {
    int tet = (int) bet;
    // An unchanged bet is ignored, which also skips the selection fired by the preselection in
    // onViewCreated.
    if (field == null || field.getBet() == tet) return;
    Ticket ticket = ((TicketActivity) getActivity()).getTicket();
    OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(ticket.getGameType().getTrackName()),
        String.format(getString((combinationMode) ? R.string.ga_jatekok_kombinacios_tet : R.string.ga_jatekok_tet), tet));
    field.setBet(tet);
  }

  @Override
  public void onResume() {
    super.onResume();
    String screenName;
    if (combinationMode) {
      // Only combination mode reports to trackScreen; both modes report to Firebase with a
      // mode-specific name.
      OLTAnalytics.trackScreen(String.format(getString(R.string.ga_jatekok_kombinacios_szamtabla), getString(ticket.getGameType().getTrackName())));
      screenName = String.format(getString(R.string.ga_jatekok_kombinacios_szamtabla), getString(ticket.getGameType().getTrackName()));
    } else {
      screenName = String.format(getString(R.string.ga_jatekok_normal_szamtabla), getString(ticket.getGameType().getTrackName()));
    }
    OLTAnalytics.trackFirebaseScreen(screenName, "PuttoTicketFragment");
  }

  @OnItemSelected(R.id.spinner_combgametype)
  public void onCombGameTypeSelected(long combGameType) {
    if (field == null) return;
    int type = (int) combGameType;
    // Example: field B has 3 numbers marked and the user picks 2; since 2 < 3, the spinner goes
    // back to the current required count and a warning is shown. Picking 3 or 4 is stored as the
    // new count.
    if (type < field.getFieldB().getSelectedNumbers().size()) {
      spinnerCombGameType.setSelection(combGameTypeAdapter.getPosition(field.getFieldB().getRequired()));
      AlertDialogFragment
          .newInstance(R.string.dialog_title_warning, R.string.dialog_message_invalid_combination_type)
          .show(getFragmentManager(), null);
    } else {
      field.getFieldB().setRequired(type);
    }
  }

  private void onDelFields() {
    // Clears both field A and field B, not just the visible grid.
    field.clear();
    field.getFieldB().clear();
    fieldA.invalidate();
    fieldB.invalidate();
    setDeleteButtonStatus();
  }

  @OnClick(R.id.button_del)
  public void onDeleteClick(View view) {
    onDelFields();
    OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(GameType.PUTTO.getTrackName()), getString(combinationMode ? R.string.ga_jatekok_lotto_kombinacios_torles : R.string.ga_jatekok_torles));
  }

  /**
   * If no numbers are selected the user can't delete the fields
   */
  private void setDeleteButtonStatus() {
    // Delete is enabled only when the ticket's field at fieldIndex has at least one selected
    // number; field B's numbers are not counted.
    boolean selectionState = ticket.getFields().length >= fieldIndex && ticket.getFields()[fieldIndex].getSelectedNumbers().size() > 0;
    if (selectionState) {
      setDeleteButtonEnabled();
    } else {
      // The disabled look is set explicitly because disabling the button does not change these
      // colours here.
      buttonDelete.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.button_disabled_bcg)));
      buttonDelete.setTextColor(ResourcesCompat.getColor(getResources(), R.color.button_disabled_text, null));
      buttonDelete.setEnabled(false);
    }
  }

  public void setDeleteButtonEnabled() {
    // A null tint list drops the disabled tint and lets the background show its own colours.
    buttonDelete.setBackgroundTintList(null);
    buttonDelete.setTextColor(ResourcesCompat.getColor(getResources(), R.color.neutral_900, null));
    buttonDelete.setEnabled(true);
  }
}
