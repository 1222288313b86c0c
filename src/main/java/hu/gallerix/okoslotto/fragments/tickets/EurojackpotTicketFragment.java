/*
 * Edits one Eurojackpot field of the ticket owned by the hosting TicketActivity, using one number
 * grid for the main numbers and one for the second group. onCreate reads the field index and the
 * combination flag from the arguments. onCreateView binds the views, and onViewCreated then
 * fetches the ticket, attaches the grids to the field models and styles the buttons. In
 * combination mode it also shows two spinners that set how many numbers each group takes, and the
 * B range depends on the A count. Random fill, from a shake or the button, and delete both change
 * the field models and then redraw the grids. Each user action is also reported to analytics.
 */
package hu.gallerix.okoslotto.fragments.tickets;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.model.ticket.eurojackpot.EurojackpotField;
import hu.gallerix.okoslotto.model.widgets.NumberGrid;

public class EurojackpotTicketFragment extends ShakeGestureBaseFragment {

    /**
     * The ticket comes from the activity in onViewCreated. field is entry fieldIndex of that
     * ticket and acts as the model for grid A, while its getFieldB() is the model for grid B.
     */
    private Ticket ticket;
    private EurojackpotField field;
    private int fieldIndex;
    private boolean combinationMode;

    NumberGrid fieldA;

    NumberGrid fieldB;

    View paramGroupFixANumbers;

    View paramGroupFixBNumbers;

    Spinner spinnerFixANumbers;

    Spinner spinnerFixBNumbers;

    Button buttonRandom;

    Button buttonDelete;

    /**
     * The A and B counts are read back from these adapters by spinner position. The B adapter's
     * range is replaced through setRange whenever the A count is set, so its constructor bounds
     * apply only before that.
     */
    private MinMaxAdapter fixANumsAdapter = new MinMaxAdapter(5, 11, " db");
    private MinMaxAdapter fixBNumsAdapter = new MinMaxAdapter(3, 8, " db");

    /**
     * Set on the first B selection event and never reset afterwards.
     */
    private boolean isBInited;

    public EurojackpotTicketFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fieldIndex = getArguments().getInt("fieldIndex");
            combinationMode = getArguments().getBoolean("combinationMode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket_eurojackpot, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment has to be hosted by TicketActivity, and the field at fieldIndex has to be
        // an EurojackpotField; otherwise these casts throw.
        ticket = ((TicketActivity) getActivity()).getTicket();
        field = (EurojackpotField) ticket.getFields()[fieldIndex];
        fieldA.init(field);
        fieldB.init(field.getFieldB());
        // mutate() gives this button its own drawable state, so the tint is not shared with other
        // users of the same drawable resource.
        Drawable randomButtonDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.games_button_selector, null).mutate();
        randomButtonDrawable.setTint(ResourcesCompat.getColor(getResources(), ticket.getGameType().getSecondaryColor(), null));
        buttonRandom.setBackground(randomButtonDrawable);
        buttonRandom.setTextColor(ResourcesCompat.getColor(getResources(), ticket.getGameType().getTextColor(), null));
        buttonRandom.setCompoundDrawableTintList(ColorStateList.valueOf(ResourcesCompat.getColor(getResources(), ticket.getGameType().getTextColor(), null)));
        // Only taps on grid A re-check the delete button.
        fieldA.setOnClickListener(view1 -> setDeleteButtonStatus());
        setDeleteButtonStatus();

        if (!combinationMode) {
            return;
        }

        if (spinnerFixBNumbers.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
            spinnerFixBNumbers.setSelection(0);
        }
        int requiredA = field.getRequired();
        paramGroupFixANumbers.setVisibility(View.VISIBLE);
        spinnerFixANumbers.setAdapter(fixANumsAdapter);
        spinnerFixANumbers.setSelection(fixANumsAdapter.getPosition(requiredA));
        paramGroupFixBNumbers.setVisibility(View.VISIBLE);
        // The B range shrinks as the A count grows. For example, A = 5 gives B 3 to 8, and A = 7
        // gives B 2 to 6.
        fixBNumsAdapter.setRange(requiredA == 5 ? 3 : 2, 13 - requiredA);
        spinnerFixBNumbers.setAdapter(fixBNumsAdapter);
        // A nonzero random-numbers size of group B takes precedence over its required count when
        // picking the initial B spinner row.
        int bGroupSize = field.getFieldB().getRandomNumbersSize() > 0 ? field.getFieldB().getRandomNumbersSize() : field.getFieldB().getRequired();
        spinnerFixBNumbers.setSelection(fixBNumsAdapter.getPosition(bGroupSize));
        // Writes the count the spinner now shows back into group B, so the model and the spinner
        // agree.
        field.getFieldB().setRequired(fixBNumsAdapter.getItem(spinnerFixBNumbers.getSelectedItemPosition()));
    }

    @Override public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        String screenName;
        // Combination mode reports the screen to both trackers, while normal mode reports it only
        // to the Firebase tracker.
        if (combinationMode) {
            screenName = String.format(getString(R.string.ga_jatekok_kombinacios_szamtabla), getString(GameType.EUROJACKPOT.getTrackName()));
            OLTAnalytics.trackScreen(screenName);
        }
        screenName = combinationMode ? String.format(getString(R.string.ga_jatekok_kombinacios_szamtabla), getString(GameType.EUROJACKPOT.getTrackName())) :
                                       String.format(getString(R.string.ga_jatekok_normal_szamtabla), getString(GameType.EUROJACKPOT.getTrackName()));
        OLTAnalytics.trackFirebaseScreen(screenName, "EurojackpotTicketFragment");
    }

    @Override
    protected void onShake() {
        onRandomFields();
    }

    public void onRandomClick(final View view) {
        onRandomFields();
        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.firebaseAnalytics_game_name_parameter), getString(ticket.getGameType().getTrackName()));
        OkoslottoApplication.firebaseAnalytics.logEvent(getString(R.string.firebaseAnalytics_quick_random_selection_event), bundle);
        OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(GameType.EUROJACKPOT.getTrackName()),
                combinationMode ? getString(R.string.ga_jatekok_lotto_kombinacios_gyorstipp) : getString(R.string.ga_jatekok_gyorstipp));
    }

    private void onRandomFields() {
        // Group A is randomized first; in combination mode group B gets the count shown in the
        // spinner before its own draw.
        field.randomize();
        Field fieldB = field.getFieldB();
        if (combinationMode) {
            fieldB.setRequired(fixBNumsAdapter.getItem(spinnerFixBNumbers.getSelectedItemPosition()));
        }
        fieldB.randomize();
        // The models change without the grids noticing, so both grids have to be invalidated to
        // redraw.
        fieldA.invalidate();
        this.fieldB.invalidate();
        setDeleteButtonStatus();
    }

    /**
     * id is the spinner item id and is used directly as the number count.
     */
    public void onFixASelected(long id) {
        // The early exit also swallows the event caused by restoring the spinner, and the null
        // check covers events that arrive before onViewCreated sets field.
        int newValue = (int) id;
        if (field == null || field.getRequired() == newValue) {
            return;
        }
        // The count cannot drop below the numbers already marked, nor leave grid B more marked
        // numbers than its new maximum. The spinner goes back to the old value, which triggers
        // this method again, and the early exit then ignores it.
        if (newValue < field.getSelectedNumbers().size() || 13 - newValue < field.getFieldB().getSelectedNumbers().size()) {
            //reject
            spinnerFixANumbers.setSelection(fixANumsAdapter.getPosition(field.getRequired()));
            AlertDialogFragment.newInstance(R.string.dialog_title_warning, R.string.dialog_message_invalid_combination_type).show(getFragmentManager(), null);
        } else {
            field.setRequired(newValue);
            // Example: A goes from 5 to 9, so B's range becomes 2 to 4. If B required 6, the B
            // spinner jumps to its last row, 4, and onFixBSelected then sets B to 4. The earlier
            // check already ensured B has at most 4 marked numbers.
            fixBNumsAdapter.setRange(newValue == 5 ? 3 : 2, 13 - newValue);
            // Position 0 is the new minimum and the last position the new maximum. The resulting
            // selection event updates the B count through onFixBSelected.
            if (field.getFieldB().getRequired() < fixBNumsAdapter.getMin()) {
                spinnerFixBNumbers.setSelection(0);
            } else if (field.getFieldB().getRequired() > fixBNumsAdapter.getMax()) {
                spinnerFixBNumbers.setSelection(fixBNumsAdapter.getCount() - 1);
            }

            // Reported only when the new count is accepted, with the count filled into the label.
            OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(GameType.EUROJACKPOT.getTrackName()),
                                    String.format(getString(R.string.ga_jatekok_picker_euro_a), newValue));
        }
    }

    public void onFixBSelected(long id) {
        // Spinners fire a selection when they are first laid out, and ignoring it here keeps the
        // value that onViewCreated already wrote from being handled as a user choice.
        if (!isBInited) {
            //skip the first selection event, fired when the listener is attached
            isBInited = true;
            return;
        }
        int newValue = (int) id;
        if (field == null || field.getFieldB().getRequired() == newValue) {
            return;
        }
        // Rejects a B count smaller than the numbers already marked in group B, puts the spinner
        // back on the current count and shows a warning.
        if (newValue < field.getFieldB().getSelectedNumbers().size()) {
            //reject
            spinnerFixBNumbers.setSelection(fixBNumsAdapter.getPosition(field.getFieldB().getRequired()));
            AlertDialogFragment.newInstance(R.string.dialog_title_warning, R.string.dialog_message_invalid_combination_type).show(getFragmentManager(), null);
        } else {
            OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(GameType.EUROJACKPOT.getTrackName()),
                                    String.format(getString(R.string.ga_jatekok_picker_euro_b), newValue));
            // The new count only takes effect after the event is tracked; the numbers already
            // marked are left as they are.
            field.getFieldB().setRequired(newValue);
        }
    }

    private void onDelFields() {
        // Both groups are cleared, but their required counts are left unchanged.
        field.clear();
        field.getFieldB().clear();
        fieldA.invalidate();
        fieldB.invalidate();
        setDeleteButtonStatus();
    }

    public void onDeleteClick(final View view) {
        onDelFields();
        OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(GameType.EUROJACKPOT.getTrackName()),
                combinationMode ? getString(R.string.ga_jatekok_lotto_kombinacios_torles) : getString(R.string.ga_jatekok_torles));
    }

    private void setDeleteButtonStatus() {
        // The check looks at the ticket's entry at fieldIndex, which is the same object as field,
        // so only the numbers marked in group A decide this.
        boolean hasAnySelection = ticket.getFields().length >= fieldIndex && ticket.getFields()[fieldIndex].getSelectedNumbers().size() > 0;
        if (hasAnySelection) {
            setDeleteButtonEnabled();
        } else {
            // The disabled look is set by hand (grey tint and text) because the button's default
            // colors are not changed by setEnabled alone.
            buttonDelete.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.button_disabled_bcg)));
            buttonDelete.setTextColor(getResources().getColor(R.color.button_disabled_text));
            buttonDelete.setEnabled(false);
        }

    }

    public void setDeleteButtonEnabled() {
        // Clearing the tint brings back the background's own colors after the grey disabled tint.
        buttonDelete.setBackgroundTintList(null);
        buttonDelete.setTextColor(ResourcesCompat.getColor(getResources(), R.color.neutral_900, null));
        buttonDelete.setEnabled(true);
    }
}
