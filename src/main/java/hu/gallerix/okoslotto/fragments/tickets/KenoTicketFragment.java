/*
 * Edits one Keno field of the ticket held by TicketActivity. It shows the field in a number grid
 * with spinners for bet and game type, plus combination type in combination mode. onCreate reads
 * the mode and field index from the arguments. onViewCreated fetches the ticket, binds the field
 * to the grid and restores the spinner selections. The selection callbacks wired by the ViewBinder
 * then write changes back to the field. They reject a change when KenoField.calculateRequired
 * drops below the count of numbers already marked, and keep the game type range below the
 * combination type. Random, shake and delete edit the field, redraw the grid and refresh the
 * delete button, and user actions are logged to analytics.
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

import androidx.core.content.res.ResourcesCompat;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.activities.TicketActivity;
import hu.gallerix.okoslotto.adapters.MaxMinAdapter;
import hu.gallerix.okoslotto.adapters.MinMaxAdapter;
import hu.gallerix.okoslotto.dialogs.AlertDialogFragment;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.model.ticket.keno.KenoField;
import hu.gallerix.okoslotto.model.widgets.NumberGrid;

public class KenoTicketFragment extends ShakeGestureBaseFragment {
    NumberGrid fieldA;
    View paramGroupBet;
    View paramGroupGameType;
    View paramGroupCombGameType;
    Spinner spinnerBet;
    Spinner spinnerGameType;
    Spinner spinnerCombGameType;
    Button buttonRandom;
    Button buttonDelete;

    /**
     * These starting ranges are only defaults. onCreate, onViewCreated and the selection callbacks
     * later reset them, so the game type stays one below the chosen combination type.
     */
    private MinMaxAdapter betAdapter = new MinMaxAdapter(1, 5, "x");
    private MaxMinAdapter gameTypeAdapter = new MaxMinAdapter(9, 1, "");
    private MinMaxAdapter combGameTypeAdapter = new MinMaxAdapter(0, 0, " db");

    private KenoField field;
    private boolean combinationMode;
    /**
     * Selects the ticket field in normal mode. Combination mode binds field 0 to the grid, but
     * delete and the delete button state still use this index.
     */
    private int fieldIndex;
    /**
     * Set by the first selection callback of each spinner, so the event fired by the initial
     * layout is ignored.
     */
    private boolean isCombGameTypeSelectorInited;
    private boolean isGameTypeSelectorInited;
    
    private Ticket ticket;
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      
        // Without arguments the index stays 0 and normal mode is used.
        if(getArguments() != null) {
            fieldIndex = getArguments().getInt("fieldIndex");
            combinationMode = getArguments().getBoolean("combinationMode");
        }

        // Worked example: if getMin reports 1, the combination range becomes 2..10 and the game
        // type range is then capped at 10 - 1 = 9. This gives 1..9 in either mode until
        // onViewCreated adjusts it.
        int max = combinationMode ? 9 : 10;

        gameTypeAdapter.setRange(1, max);
        combGameTypeAdapter.setRange(gameTypeAdapter.getMin() + 1, 10);
        gameTypeAdapter.setRange(1, combGameTypeAdapter.getMax() - 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ticket_simple, container, false);
        ButterKnife.bind(this, v);
        
        // The combination group is not shown here. It is shown in onViewCreated, only for
        // combination mode with a stored combination type.
        paramGroupBet.setVisibility(View.VISIBLE);
        paramGroupGameType.setVisibility(View.VISIBLE);

        spinnerBet.setAdapter(betAdapter);
        spinnerGameType.setAdapter(gameTypeAdapter);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The hosting activity must be a TicketActivity, otherwise this cast throws.
        ticket = ((TicketActivity)getActivity()).getTicket();

        // mutate gives this button its own drawable state, so tinting it to the game's colour does
        // not change other users of the same resource.
        Drawable d = ResourcesCompat.getDrawable(getResources(), R.drawable.games_button_selector, null).mutate();
        d.setTint(getResources().getColor(ticket.getGameType().getSecondaryColor()));
        buttonRandom.setBackground(d);
        buttonRandom.setTextColor(ResourcesCompat.getColor(getResources(), ticket.getGameType().getTextColor(), null));
        buttonRandom.setCompoundDrawableTintList(ColorStateList.valueOf(ResourcesCompat.getColor(getResources(), ticket.getGameType().getTextColor(), null)));

        // In combination mode the field is always the ticket's first one, whatever fieldIndex
        // holds.
        field = (KenoField)ticket.getFields()[combinationMode ? 0 : fieldIndex];

        fieldA.init(field);

        if(field != null) {
            spinnerBet.setSelection(betAdapter.getPosition(field.getBet()));

            if(combinationMode && field.getCombinationType() != null) {
                gameTypeAdapter.setRange(1, field.getCombinationType() - 1);
                // The adapter lists the game types from the highest down, and getPosition gives
                // the index in that list.
                spinnerGameType.setSelection(gameTypeAdapter.getPosition(field.getGameType()));
                // Narrowed before the combination type is selected below, so its position is
                // computed against the range the spinner shows.
                combGameTypeAdapter.setRange(field.getGameType() + 1, 10);
            } else {
                // Normal mode widens the list to 1..10 so a stored game type of 10 can be found
                // and selected.
                gameTypeAdapter.setRange(1, 10);
                spinnerGameType.setSelection(gameTypeAdapter.getPosition(field.getGameType()));
            }
        } else {
            // With no field, the first listed game type is selected, and in combination mode the
            // combination range starts one above it.
            spinnerGameType.setSelection(0);

            if(combinationMode) {
                int selectedGameType = gameTypeAdapter.getItem(spinnerGameType.getSelectedItemPosition());
                spinnerCombGameType.setSelection(combGameTypeAdapter.getPosition(selectedGameType + 1));
                combGameTypeAdapter.setRange(gameTypeAdapter.getItem(spinnerGameType.getSelectedItemPosition()) + 1, 10);
            }
        }

        // A tap on the grid can change how many numbers are marked, so the delete button state is
        // recomputed.
        fieldA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDeleteButtonStatus();
            }
        });

        setDeleteButtonStatus();

        // Normal mode, or combination mode without a stored combination type, leaves the
        // combination spinner hidden and without an adapter.
        if(!combinationMode) {
            return;
        }

        if(field == null || field.getCombinationType() == null) {
            return;
        }

        paramGroupCombGameType.setVisibility(View.VISIBLE);
        spinnerCombGameType.setAdapter(combGameTypeAdapter);
        // Selected only once the adapter is set, as setting an adapter selects its first row. The
        // adapter lists the combination types from the lowest up, and getPosition gives the index.
        spinnerCombGameType.setSelection(combGameTypeAdapter.getPosition(field.getCombinationType()));
    }
 
    @Override
    public void onDestroyView() {
        // Clears the bound view fields before the base class tears the view down.
        ButterKnife.unbind(this);

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        String tag;
        
        // Only combination mode also records a screen view through OLTAnalytics. Both modes send
        // the Firebase screen event with the formatted tag.
        if (combinationMode){
            OLTAnalytics.trackScreen(String.format(getString(R.string.ga_jatekok_kombinacios_szamtabla), getString(ticket.getGameType().getTrackName())));
            tag = String.format(getString(R.string.ga_jatekok_kombinacios_szamtabla), getString(ticket.getGameType().getTrackName()));
        } else {
            tag = String.format(getString(R.string.ga_jatekok_normal_szamtabla), getString(ticket.getGameType().getTrackName()));
        }

        OLTAnalytics.trackFirebaseScreen(tag, "KenoTicketFragment");
    }

    @Override
    protected void onShake() {
        onRandomFields();
    }

    private void onRandomFields() {
        // randomize changes the field's numbers in place; invalidate redraws the grid so they
        // appear.
        field.randomize();
        fieldA.invalidate();
        
        setDeleteButtonStatus();
    }

    public void onRandomClick(View view) {
        onRandomFields();

        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.firebaseAnalytics_game_name_parameter), getString(ticket.getGameType().getTrackName()));
        OkoslottoApplication.firebaseAnalytics.logEvent(getString(R.string.firebaseAnalytics_quick_random_selection_event), bundle);

        OLTAnalytics.trackEvent(getString(R.string.ga_jatekok),
                getString(GameType.KENO.getTrackName()),
                combinationMode ? getString(R.string.ga_jatekok_lotto_kombinacios_gyorstipp) : getString(R.string.ga_jatekok_gyorstipp));
    }

    /**
     * The spinner row id is the bet itself. The method writes and logs only when it differs from
     * the stored bet, so the callback fired by restoring the saved selection does nothing.
     */
    public void onBetSelected(long bet) {
        int value = (int)bet;
        
        if(field != null && field.getBet() != value) {
            Ticket ticket = ((TicketActivity)getActivity()).getTicket();

            OLTAnalytics.trackEvent(getString(R.string.ga_jatekok),
                    getString(ticket.getGameType().getTrackName()),
                    String.format(getString(combinationMode ? R.string.ga_jatekok_kombinacios_tet : R.string.ga_jatekok_tet), value));

            field.setBet(value);
          }
    }

    public void onGameTypeSelected(long gameType) {
        // The first selection event comes from the initial layout, not from the user
        if(!isGameTypeSelectorInited) {
            isGameTypeSelectorInited = true;
            return;
        }

        int value = (int)gameType;

        // Rejects a game type for which calculateRequired, with the current combination type, is
        // smaller than the count already marked. The spinner is set back to the old type and a
        // warning is shown. A stored game type of 0 is looked up as 10. The spinner is reverted
        // before the field changes, so the reverted selection's callback sees an equal value and
        // stops.
        if(field != null && field.getGameType() != value) {
            int oldGameType = field.getGameType();

            int required = KenoField.calculateRequired(value, field.getCombinationType());

            if(required < field.getSelectedNumbers().size()) {
                if(oldGameType == 0) {
                    oldGameType = 10;
                }

                spinnerGameType.setSelection(gameTypeAdapter.getPosition(oldGameType));

                AlertDialogFragment.newInstance(R.string.dialog_title_warning, R.string.dialog_message_invalid_combination_type).show(getParentFragmentManager(), null);
                return;
            }

            OLTAnalytics.trackEvent(getString(R.string.ga_jatekok),
                    getString(GameType.KENO.getTrackName()),
                    String.format(getString(combinationMode ? R.string.ga_jatekok_keno_kombinacios_jatektipus : R.string.ga_jatekok_keno_jatektipus),
                            value));

            field.setGameType(value);

            if(!combinationMode) {
                return;
            }

            // Worked example: choosing game type 4 limits combination types to 5..10. A stored
            // combination type below 4 sends the combination spinner back to its first row. The
            // game type range is then capped one below the combination type the spinner now shows,
            // e.g. 6 gives 1..5.
            combGameTypeAdapter.setRange(value + 1, 10);

            if(field.getCombinationType() != null && field.getCombinationType() < value) {
                spinnerCombGameType.setSelection(0);
            }

            gameTypeAdapter.setRange(1, combGameTypeAdapter.getItem(spinnerCombGameType.getSelectedItemPosition()) - 1);
        }
    }

    public void onCombGameTypeSelected(long combGameType) {
        // The first selection event comes from the initial layout, not from the user
        if(!isCombGameTypeSelectorInited) {
            isCombGameTypeSelectorInited = true;
            return;
        }

        int value = (int)combGameType;

        if(field == null) {
            return;
        }

        Integer oldCombGameType = field.getCombinationType();

        // Same check as for game type, with the stored game type and the newly chosen combination
        // type. On rejection the spinner returns to the old combination type and a warning is
        // shown.
        int required = KenoField.calculateRequired(field.getGameType(), value);

        if(required < field.getSelectedNumbers().size()) {
            spinnerCombGameType.setSelection(combGameTypeAdapter.getPosition(oldCombGameType));

            AlertDialogFragment.newInstance(R.string.dialog_title_warning, R.string.dialog_message_invalid_combination_type).show(getFragmentManager(), null);
            return;
        }

        OLTAnalytics.trackEvent(getString(R.string.ga_jatekok),
                getString(GameType.KENO.getTrackName()),
                String.format(getString(R.string.ga_jatekok_keno_jelolesek), value));

        field.setCombinationType(value);

        // Keeps every listed game type below the accepted combination type, e.g. 7 allows game
        // types 1..6.
        gameTypeAdapter.setRange(1, combGameTypeAdapter.getItem(spinnerCombGameType.getSelectedItemPosition()) - 1);
    }

    public void onCombGameTypeCleared() {
        if(field == null) {
            return;
        }

        // Called when the combination spinner reports no selection; the field then has no
        // combination type.
        field.setCombinationType(null);
    }

    private void onDelFields() {
        // Clears the field at fieldIndex in the ticket, then redraws the grid and disables the
        // delete button.
        ticket.getFields()[fieldIndex].clear();
        fieldA.invalidate();
        
        setDeleteButtonStatus();
    }

    public void onDeleteClick(View view) {
        onDelFields();

        OLTAnalytics.trackEvent(getString(R.string.ga_jatekok),
                getString(GameType.KENO.getTrackName()),
                getString(combinationMode ? R.string.ga_jatekok_lotto_kombinacios_torles : R.string.ga_jatekok_torles));
    }
  
  private void setDeleteButtonStatus() {
      // The length check keeps an index past the end of the fields array from throwing. The button
      // is enabled only when that field has at least one marked number.
      boolean deleteButtonEnabled =
              ticket.getFields().length > fieldIndex &&
              ticket.getFields()[fieldIndex].getSelectedNumbers().size() > 0;
    
    if(deleteButtonEnabled){
        this.setDeleteButtonEnabled();
    }
    else{
      buttonDelete.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.button_disabled_bcg)));
      buttonDelete.setTextColor(getResources().getColor(R.color.button_disabled_text));
      buttonDelete.setEnabled(false);
    }
  }

    public void setDeleteButtonEnabled() {
        // Clearing the tint list restores the drawable's own colours that the disabled state
        // overrode.
        buttonDelete.setBackgroundTintList(null);
        buttonDelete.setTextColor(getResources().getColor(R.color.neutral_900));
        buttonDelete.setEnabled(true);
    }

    /**
     * Expose the live adapters, so ranges changed outside the fragment affect the spinners
     * directly.
     */
    public MaxMinAdapter getGameTypeAdapter() {
        return gameTypeAdapter;
    }

    public MinMaxAdapter getCombinationGameTypeAdapter() {
        return combGameTypeAdapter;
    }
}
