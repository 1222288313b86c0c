/*
 * Edits one lotto combination field of the ticket owned by the hosting TicketActivity, using a
 * NumberGrid, a spinner that sets how many numbers are required, and random and delete buttons.
 * The field works in one of two modes. In combination mode the grid and the combination spinner
 * edit the field's combination sub-field. Otherwise the grid edits the field itself, and the
 * fix-number spinner sets its required count. onCreateView binds the views and attaches the
 * adapters, then onViewCreated reads the ticket, picks the mode and sets the spinner. The
 * handlers, the shake gesture and the delete-button state all work on the field, ticket and
 * gameType that onViewCreated stores.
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
import hu.gallerix.okoslotto.adapters.MinMaxAdapter;
import hu.gallerix.okoslotto.dialogs.AlertDialogFragment;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.model.ticket.lotto.LottoCombinationField;
import hu.gallerix.okoslotto.model.widgets.NumberGrid;
import hu.gallerix.okoslotto.services.ServiceLocator;

import java.util.TreeSet;

/**
 * Kombinációs Lotto mezők
 */
public class CombinationLottoFragment extends ShakeGestureBaseFragment {
    
    // region Variables
    
    // Bound by CombinationLottoFragment$$ViewBinder
    NumberGrid fieldA;
    View paramGroupFixNumbers;
    View paramGroupCombinationNumbers;
    Spinner spinnerFixNumbers;
    Spinner spinnerCombinationNumbers;
    Button buttonRandom;
    Button buttonDelete;
    
    /**
     * Read from the "fieldIndex" argument. Bundle.getInt gives 0 when the key is absent.
     */
    private int fieldIndex;
    private Ticket ticket;
    private GameType gameType;
    /**
     * Both adapters start with a 0..0 range. onViewCreated replaces it through setRange before any
     * selection is made.
     */
    private MinMaxAdapter fixAdapter = new MinMaxAdapter(0, 0, " db");
    private MinMaxAdapter combAdapter = new MinMaxAdapter(0, 0, " db");
    
    // endregion
    
    // region Properties
    
    private LottoCombinationField field;
    
    // endregion
    
    // region Fragment Override Methods
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceLocator.bus().register(this);
        if (getArguments() != null) {
            fieldIndex = getArguments().getInt("fieldIndex");
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // The cast requires the host activity to be a TicketActivity, and the ticket comes from
        // it.
        ticket = ((TicketActivity)getActivity()).getTicket();
        gameType = ticket.getGameType();
        // The ticket's first field is cast to LottoCombinationField and used as the shared state
        // for every handler.
        field = (LottoCombinationField)ticket.getFields()[0];
        // Numbers the activity kept for the combination field. They are replayed below, only in
        // combination mode.
        TreeSet<Integer> cfClone = ((TicketActivity)getActivity()).getSavedCf();
        
        if (field.isCombinationMode()) {
            fieldA.init(field.getCombinationField());
            if (cfClone != null && !cfClone.isEmpty()) {
                for (Integer number : cfClone) {
                    field.toggle(number);
                }
            }
            ((TicketActivity)getActivity()).setSavedCfEmpty();
            paramGroupFixNumbers.setVisibility(View.GONE);
            paramGroupCombinationNumbers.setVisibility(View.VISIBLE);
            combAdapter.setRange(field.getMinCombinationNumbers(), field.getMaxCombinationNumbers());
            
            // The default count is the minimum unless the combination field already holds random
            // numbers. With a minimum of 5 and 7 random numbers, the spinner selects 7.
            int combNumber = field.getMinCombinationNumbers();
            if (field.getCombinationField().getRandomNumbersSize() > 0) {
                combNumber = field.getCombinationField().getRandomNumbersSize();
            }
            
            // The selection change reaches onCombNumberSelected through the listener installed by
            // the ViewBinder.
            spinnerCombinationNumbers.setSelection(combAdapter.getPosition(combNumber));
        } else {
            fieldA.init(field);
            paramGroupFixNumbers.setVisibility(View.VISIBLE);
            paramGroupCombinationNumbers.setVisibility(View.GONE);
            // Fix-number counts run from 0 to the field's maximum, and the spinner starts at the
            // field's current required count.
            fixAdapter.setRange(0, field.getMaxFixNumbers());
            spinnerFixNumbers.setSelection(fixAdapter.getPosition(field.getRequired()));
        }
        
        buttonRandom.setBackgroundTintList(
            ColorStateList.valueOf(getResources().getColor(ticket.getGameType().getSecondaryColor()))
        );
        buttonRandom.setTextColor(getResources().getColor(ticket.getGameType().getTextColor()));
        
        // mutate() gives this button its own drawable state, so tinting it does not recolour other
        // users of the same selector resource. This background replaces the tint list set just
        // above.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.games_button_selector, null).mutate();
        drawable.setTint(ResourcesCompat.getColor(getResources(), ticket.getGameType().getSecondaryColor(), null));
        buttonRandom.setBackground(drawable);
        buttonRandom.setTextColor(getResources().getColor(ticket.getGameType().getTextColor()));
        
        // Touching the grid can add or remove picks, so each click re-evaluates whether delete is
        // enabled.
        fieldA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDeleteButtonStatus();
            }
        });
        
        setDeleteButtonStatus();
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket_simple, viewGroup, false);
        // Binding must come before setAdapter, because the spinner fields are null until the
        // ViewBinder sets them.
        ButterKnife.bind(this, view);
        spinnerFixNumbers.setAdapter(fixAdapter);
        spinnerCombinationNumbers.setAdapter(combAdapter);
        return view;
    }
    
    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields. The handlers must not run after this point, since they
        // dereference them.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        String trackScreenName;
        // Combination mode reports the step2 screen name, and fix mode reports the step1 name.
        // Each is formatted with the game's track name, and the same string is sent to both
        // trackers.
        if (field.isCombinationMode()) {
            OLTAnalytics.trackScreen(String.format(
                getString(R.string.ga_jatekok_lotto_step2kombinacios_szamtabla),
                getString(gameType.getTrackName())
            ));
            trackScreenName = String.format(
                getString(R.string.ga_jatekok_lotto_step2kombinacios_szamtabla),
                getString(gameType.getTrackName())
            );
        } else {
            OLTAnalytics.trackScreen(String.format(
                getString(R.string.ga_jatekok_lotto_step1kombinacios_szamtabla),
                getString(gameType.getTrackName())
            ));
            
            trackScreenName = String.format(
                getString(R.string.ga_jatekok_lotto_step1kombinacios_szamtabla),
                getString(gameType.getTrackName())
            );
        }
        // Firebase view átadása
        OLTAnalytics.trackFirebaseScreen(trackScreenName, "CombinationLottoFragment");
    }
    
    // endregion
    
    @Override
    protected void onShake() {
        // A shake randomizes the field just as the random button does, but sends no analytics
        // event.
        onRandomFields();
    }
    
    // region UI Methods
    
    private void onRandomFields() {
        // The grid is invalidated after the model changes so it redraws the new picks.
        field.randomize();
        fieldA.invalidate();
        setDeleteButtonStatus();
    }
    
    private void onDelFields() {
        // In fix mode the ticket field at fieldIndex is cleared too. The combination sub-field is
        // cleared in both modes.
        if (!field.isCombinationMode()) {
            ticket.getFields()[fieldIndex].clear();
        }
        field.getCombinationField().clear();
        fieldA.invalidate();
        setDeleteButtonStatus();
    }
    
    // endregion
    
    // region OnClick handling
    
    public void onRandomClick(View view) {
        onRandomFields();
        
        Bundle params = new Bundle();
        params.putString(getString(R.string.firebaseAnalytics_game_name_parameter), getString(ticket.getGameType().getTrackName()));
        OkoslottoApplication.firebaseAnalytics.logEvent(getString(R.string.firebaseAnalytics_quick_random_selection_event), params);
        
        if (field.isCombinationMode()) {
            OLTAnalytics.trackEvent(
                getString(R.string.ga_jatekok),
                getString(gameType.getTrackName()),
                getString(R.string.ga_jatekok_lotto_step2kombinacios_gyorstipp)
            );
        } else {
            OLTAnalytics.trackEvent(
                getString(R.string.ga_jatekok),
                getString(gameType.getTrackName()),
                getString(R.string.ga_jatekok_lotto_step1kombinacios_gyorstipp)
            );
        }
        setDeleteButtonStatus();
    }
    
    public void onFixNumberSelected(long value) {
        // The spinner passes its item id, which is taken here as the fix-number count.
        int required = (int)value;
        // Only a real change is checked and applied. Reselecting the current count just sends the
        // picker event.
        if (field != null && field.getRequired() != required) {
            int oldRequired = field.getRequired();
            // A count below the numbers already picked is refused. For example, with 3 numbers
            // picked, choosing 2 puts the spinner back on the old count and shows a warning
            // dialog.
            if (required < field.getSelectedNumbers().size()) {
                spinnerFixNumbers.setSelection(fixAdapter.getPosition(oldRequired));
                AlertDialogFragment.newInstance(
                    R.string.dialog_title_warning,
                    R.string.dialog_message_invalid_combination_type
                ).show(getActivity().getSupportFragmentManager(), null);
            } else {
                field.setRequired(required);
                OLTAnalytics.trackEvent(
                    getString(R.string.ga_jatekok),
                    getString(gameType.getTrackName()),
                    String.format(getString(R.string.ga_jatekok_picker_lotto_fix), required)
                );
            }
        } else {
            OLTAnalytics.trackEvent(
                getString(R.string.ga_jatekok),
                getString(gameType.getTrackName()),
                String.format(getString(R.string.ga_jatekok_picker_lotto_fix), required)
            );
        }
    }
    
    public void onCombNumberSelected(long value) {
        int required = (int)value;
        if (field != null &&
            field.getCombinationField() != null &&
            field.getCombinationField().getRequired() != required) {
            int oldRequired = field.getCombinationField().getRequired();
            // This uses the same rule as the fix spinner, applied to the combination sub-field.
            // Here an unchanged count sends no event, and the dialog is shown through the parent
            // fragment manager.
            if (required < field.getCombinationField().getSelectedNumbers().size()) {
                spinnerCombinationNumbers.setSelection(combAdapter.getPosition(oldRequired));
                AlertDialogFragment.newInstance(
                    R.string.dialog_title_warning,
                    R.string.dialog_message_invalid_combination_type
                ).show(getParentFragmentManager(), null);
            } else {
                field.getCombinationField().setRequired(required);
                OLTAnalytics.trackEvent(
                    getString(R.string.ga_jatekok),
                    getString(gameType.getTrackName()),
                    String.format(getString(R.string.ga_jatekok_picker_lotto_combination), required)
                );
            }
        }
    }
    
    public void onDeleteClick(View view) {
        if (field.isCombinationMode()) {
            OLTAnalytics.trackEvent(
                getString(R.string.ga_jatekok),
                getString(gameType.getTrackName()),
                getString(R.string.ga_jatekok_lotto_step2kombinacios_torles)
            );
        } else {
            OLTAnalytics.trackEvent(
                getString(R.string.ga_jatekok),
                getString(gameType.getTrackName()),
                getString(R.string.ga_jatekok_lotto_step1kombinacios_torles)
            );
        }
        onDelFields();
    }
    
    // endregion
    
    // region Private methods
    
    private void setDeleteButtonStatus() {
        // hasPicks is true when the grid in use has at least one selected number. In fix mode that
        // is the field, and in combination mode it is the combination sub-field.
        boolean hasPicks = ((field != null && !field.isCombinationMode() && field.getSelectedNumbers().size() > 0) ||
            (field.isCombinationMode() && field.getCombinationField().getSelectedNumbers().size() > 0));
        if (hasPicks) {
            setDeleteButtonEnabled();
        } else {
            // When there are no picks, the button gets a disabled look and is disabled, so delete
            // cannot fire on an empty grid.
            buttonDelete.setBackgroundTintList(
                ColorStateList.valueOf(getResources().getColor(R.color.button_disabled_bcg))
            );
            buttonDelete.setTextColor(getResources().getColor(R.color.button_disabled_text));
            buttonDelete.setEnabled(false);
        }
    }
    
    /**
     * Drops the disabled background tint, restores the game text colour and re-enables the button.
     */
    public void setDeleteButtonEnabled() {
        // A null tint list removes the disabled tint, so the background's own colours show again.
        buttonDelete.setBackgroundTintList(null);
        buttonDelete.setTextColor(getResources().getColor(ticket.getGameType().getTextColor()));
        buttonDelete.setEnabled(true);
    }
    
    // endregion
    
}
