/*
 * Edits one field of a Napi Mazli ticket, chosen by fieldIndex, through a bet spinner, year, month
 * and day spinners, and a five-column grid of symbols. The ticket comes from the host
 * TicketActivity, and each change is written into that field object. updateFragmentFromTicket
 * copies the stored values back into the widgets when the view is created and on resume. The
 * random, shake and delete actions fill or clear the field, and the callback then enables or
 * disables the host's next button based on whether any field of the whole ticket is valid.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.activities.TicketActivity;
import hu.gallerix.okoslotto.adapters.MinMaxAdapter;
import hu.gallerix.okoslotto.adapters.MinMaxAdapterWithDefault;
import hu.gallerix.okoslotto.adapters.MinMaxAdapterWithDropDown;
import hu.gallerix.okoslotto.adapters.NapiMazliAdapter;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.ticket.napi_mazli.NapiMazliSymbolField;
import hu.gallerix.okoslotto.model.ticket.napi_mazli.NapiMazliTicket;

import java.util.Random;

public class NapiMazliTicketFragment extends ShakeGestureBaseFragment implements NapiMazliAdapter.NapiMazliAdapterCallback {

    Spinner betSpinner;

    Spinner yearSpinner;

    Spinner monthSpinner;

    Spinner daySpinner;

    RecyclerView symbolField;

    Button buttonRandom;

    Button buttonDelete;

    NapiMazliTicket ticket;

    NapiMazliTicketCallback callback;

    /**
     * Index into ticket.getNapiMazliFields(); it is read from the arguments in onCreate and stays
     * 0 when none were given.
     */
    private int fieldIndex;

    /**
     * Bets run from 1 to 5, and updateFragmentFromTicket selects position bet - 1, so bet 3 is
     * position 2.
     */
    private MinMaxAdapterWithDropDown betAdapter = new MinMaxAdapterWithDropDown(1, 5,  "  Tét:", "x");
    /**
     * With a default row, position 0 holds min - 1 and position p holds min + p - 1, so year 25
     * sits at position 26 while month 5 sits at position 5.
     */
    private MinMaxAdapterWithDefault yearAdapter = new MinMaxAdapterWithDefault(0, 99, R.style.body_l16_medium, "Év", "0");
    private MinMaxAdapterWithDefault monthAdapter = new MinMaxAdapterWithDefault(1, 12, R.style.body_l16_medium, "Hónap", "0");
    private MinMaxAdapterWithDefault dayAdapter = new MinMaxAdapterWithDefault(1, 31, R.style.body_l16_medium, "Nap", "0");

    public interface NapiMazliTicketCallback {
        /**
         * Trigger enable the next button.
         */
        void triggerEnableNextButton();

        /**
         * Trigger disable the next button.
         */
        void triggerDisableNextButton();
    }

    /**
     * Used when the system makes the fragment again (and by TicketFactory): onCreate then takes the
     * host fragment as the callback.
     */
    public NapiMazliTicketFragment() {
    }

    /**
     * Constructor
     *
     * @param callback A callback to enable or disable the next button.
     */
    public NapiMazliTicketFragment(NapiMazliTicketCallback callback) {
        this.callback = callback;
    }

    /**
     * Static factory to get a new instance of the fragment.
     *
     * @param fieldIndex The index of the field in the napiMazliFields array
     */
    public static NapiMazliTicketFragment newInstance(int fieldIndex, NapiMazliTicketCallback callback) {
        Bundle args = new Bundle();
        args.putSerializable("fieldIndex", fieldIndex);
        NapiMazliTicketFragment fragment = new NapiMazliTicketFragment(callback);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the one-argument constructor sets the callback, so after the system recreates the
        // fragment it is null here; the parent fragment must then implement
        // NapiMazliTicketCallback or the cast fails.
        if (callback == null) {
            callback = (NapiMazliTicketCallback) getParentFragment();
        }
        if (getArguments() != null) {
            // newInstance stored the value as a boxed Integer, which getInt reads back.
            fieldIndex = getArguments().getInt("fieldIndex");
        }
    }

    /**
     * Perform action when shake event occurred
     */
    @Override
    protected void onShake() {
        // Fills the field the same way as the random button, but logs no analytics events.
        onRandomFields();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_napi_mazli, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host activity must be a TicketActivity whose ticket is a NapiMazliTicket, or these
        // casts fail.
        ticket = (NapiMazliTicket) ((TicketActivity) getActivity()).getTicket();
        Integer selectedSymbolId = ticket.getNapiMazliFields()[fieldIndex].getSymbolId();

        //Set up the adapters
        symbolField.setAdapter(new NapiMazliAdapter(getActivity(), this, selectedSymbolId));
        // Five columns; setSymbol and clearSelectedField map symbol id n to layout position n - 1.
        symbolField.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        betSpinner.setAdapter(betAdapter);
        yearSpinner.setAdapter(yearAdapter);
        monthSpinner.setAdapter(monthAdapter);
        daySpinner.setAdapter(dayAdapter);

        buttonRandom.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(GameType.NAPIMAZLI.getSecondaryColor())));

        // mutate gives this button its own drawable state, so the tint does not spread to other
        // views that use the same selector.
        Drawable gradientDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.games_button_selector, null).mutate();
        gradientDrawable.setTint(ResourcesCompat.getColor(getResources(), GameType.NAPIMAZLI.getSecondaryColor(), null));
        buttonRandom.setBackground(gradientDrawable);
        buttonRandom.setTextColor(ResourcesCompat.getColor(getResources(), GameType.NAPIMAZLI.getTextColor(), null));
        buttonRandom.setCompoundDrawableTintList(ColorStateList.valueOf(ResourcesCompat.getColor(getResources(), GameType.NAPIMAZLI.getTextColor(), null)));

        // Runs after the adapters are set, because the set helpers read items through the
        // spinners' adapters.
        updateFragmentFromTicket();
    }

    /**
     * Update the UI from the ticket
     */
    private void updateFragmentFromTicket() {
        // A bet above 1 selects position bet - 1, so bet 4 selects position 3; bet 1 leaves the
        // spinner as it is.
        if (ticket.getNapiMazliFields()[fieldIndex].getBet() > 1) {
            setBet(ticket.getNapiMazliFields()[fieldIndex].getBet() - 1);
        }
        if (ticket.getNapiMazliFields()[fieldIndex].getYear() != null) {
            // Year y sits at position y + 1 because position 0 is the default row, so year 7
            // selects position 8.
            setYear(ticket.getNapiMazliFields()[fieldIndex].getYear() + 1);
        }
        if (ticket.getNapiMazliFields()[fieldIndex].getMonth() != null) {
            // Month and day values equal their positions, since both adapters start at 1.
            setMonth(ticket.getNapiMazliFields()[fieldIndex].getMonth());
        }
        if (ticket.getNapiMazliFields()[fieldIndex].getDay() != null) {
            setDay(ticket.getNapiMazliFields()[fieldIndex].getDay());
        }
        if (ticket.getNapiMazliFields()[fieldIndex].getSymbolId() != null) {
            setSymbol(ticket.getNapiMazliFields()[fieldIndex].getSymbolId() - 1);
            // A chosen symbol alone enables next here; the date values are not checked.
            callback.triggerEnableNextButton();
        }

        // Any stored value, including a bet above 1, enables delete; a field at bet 1 with nothing
        // else set disables it.
        if (ticket.getNapiMazliFields()[fieldIndex].getBet() > 1 || ticket.getNapiMazliFields()[fieldIndex].getYear() != null
                || ticket.getNapiMazliFields()[fieldIndex].getMonth() != null || ticket.getNapiMazliFields()[fieldIndex].getDay() != null
                || ticket.getNapiMazliFields()[fieldIndex].getSymbolId() != null) {
            enableDeleteButton();
        } else {
            disableDeleteButton();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on resume so the widgets show any changes made to the ticket while the
        // fragment was not visible.
        updateFragmentFromTicket();
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields before the base class drops the view.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    public void onBetSelected(long id) {
        // The row id from the binder is stored as the bet without looking up the spinner's item.
        ticket.getNapiMazliFields()[fieldIndex].setBet((int) id);
    }

    public void onDaySelected(long id) {
        // Id 0 is the default row and leaves the stored day as it was; any other id is used as a
        // position, so id 12 stores the item at position 12, day 12.
        if (id > 0) {
            int day = (int)daySpinner.getItemAtPosition((int)id);
            ticket.getNapiMazliFields()[fieldIndex].setDay(day);
        }
        enableNextButtonIfValid();
    }

    public void onYearSelected(long id) {
        if (id > 0) {
            int year = (int)yearSpinner.getItemAtPosition((int)id);
            ticket.getNapiMazliFields()[fieldIndex].setYear(year);
        }
        enableNextButtonIfValid();
    }

    public void onMonthSelected(long id) {
        if (id > 0) {
            int month = (int)monthSpinner.getItemAtPosition((int)id);
            ticket.getNapiMazliFields()[fieldIndex].setMonth(month);
        }
        enableNextButtonIfValid();

        // The id is taken as the month number to cap the days: 2 gives 1 to 28; 4, 6, 9 and 11
        // give 1 to 30; all others, including the default row 0, give 1 to 31.
        if (id == 2) {
            dayAdapter.setRange(1, 28);
        } else if (id == 4 || id == 6 || id == 9 || id == 11) {
            dayAdapter.setRange(1, 30);
        } else {
            dayAdapter.setRange(1, 31);
        }
    }

    private void enableNextButtonIfValid() {
        // Checks every field of the ticket, not just this one, and only ever enables the button.
        if (ticket.isAtLeastOneFieldValid()) {
            callback.triggerEnableNextButton();
        }
    }

    private void setBet (int index) {
        betSpinner.setSelection(index);
        // Stores the item at that position, so position 2 stores bet 3.
        ticket.getNapiMazliFields()[fieldIndex].setBet((int)betSpinner.getItemAtPosition(index));
    }

    private void setYear (int index) {
        yearSpinner.setSelection(index);
        int year = (int)yearSpinner.getItemAtPosition(index);
        // The default row's item (min - 1: -1 for the year, 0 for month and day) means no value
        // and is stored as null.
        if (year < 0) {
            ticket.getNapiMazliFields()[fieldIndex].setYear(null);
        } else {
            ticket.getNapiMazliFields()[fieldIndex].setYear(year);
        }
    }

    private void setMonth (int index) {
        monthSpinner.setSelection(index);
        int month = (int)monthSpinner.getItemAtPosition(index);
        if (month < 1) {
            ticket.getNapiMazliFields()[fieldIndex].setMonth(null);
        } else {
            ticket.getNapiMazliFields()[fieldIndex].setMonth(month);
        }
    }

    private void setDay (int index) {
        daySpinner.setSelection(index);
        int day = (int)daySpinner.getItemAtPosition(index);
        if (day < 1) {
            ticket.getNapiMazliFields()[fieldIndex].setDay(null);
        } else {
            ticket.getNapiMazliFields()[fieldIndex].setDay(day);
        }
    }

    private void setSymbol(int index) {
        // Returns null when the row at that position is not laid out; then nothing is selected or
        // stored.
        NapiMazliAdapter.NapiMazliViewHolder selectedSymbolFieldViewholder = (NapiMazliAdapter.NapiMazliViewHolder) symbolField.findViewHolderForLayoutPosition(index);
        NapiMazliAdapter adapter = (NapiMazliAdapter) symbolField.getAdapter();
        if (adapter != null && selectedSymbolFieldViewholder != null) {
            adapter.selectField(selectedSymbolFieldViewholder);
            // Symbol ids are one more than positions, so position 0 is symbol 1.
            ticket.getNapiMazliFields()[fieldIndex].setSymbolId(index + 1);
        }
    }

    @Override
    public void clearSelectedField(){
        NapiMazliAdapter adapter = (NapiMazliAdapter) symbolField.getAdapter();
        if (adapter == null) {
            return;
        }

        // Converts the adapter's selected id to a position; an id of 0 or less means nothing is
        // selected, so nothing is cleared.
        int selectedSymbolFieldItemPosition = (int) adapter.getSelectedItemId() - 1;
        if (selectedSymbolFieldItemPosition < 0) {
            return;
        }

        NapiMazliAdapter.NapiMazliViewHolder selectedSymbolFieldViewholder = (NapiMazliAdapter.NapiMazliViewHolder) symbolField.findViewHolderForLayoutPosition(selectedSymbolFieldItemPosition);
        // A selected row that is not laid out has no holder and is left alone.
        if (selectedSymbolFieldViewholder == null) {
            return;
        }
        adapter.clearField(selectedSymbolFieldViewholder);
    }

    private int generateRandomSpinnerPosition(Spinner spinner) {
        MinMaxAdapter adapter = (MinMaxAdapter) spinner.getAdapter();

        return new Random().nextInt(adapter.getMax() - adapter.getMin() + 1) + adapter.getMin();
    }

    private int generateRandomSpinner1Position(Spinner spinner) {
        MinMaxAdapterWithDefault adapter = (MinMaxAdapterWithDefault) spinner.getAdapter();

        // Draws a value from min to max inclusive and turns 0 into 1 so the default row is never
        // picked; for the year (0 to 99) this gives positions 1 to 99, which are years 0 to 98,
        // and for the month it gives positions 1 to 12.
        int pos = new Random().nextInt(adapter.getMax() - adapter.getMin() + 1) + adapter.getMin();

        return pos == 0 ? 1 : pos;
    }

    private void onRandomFields() {
        // Clears the old highlight before a new symbol is chosen, so only one symbol appears
        // selected.
        clearSelectedField();
        // Draws positions 0 to 19, which are symbol ids 1 to 20; if the drawn row is not laid out,
        // setSymbol stores nothing.
        setSymbol(new Random().nextInt(20));

        // Delete and next are enabled before the spinners are set, whether or not setSymbol stored
        // a symbol.
        enableDeleteButton();
        callback.triggerEnableNextButton();

        setYear(generateRandomSpinner1Position(yearSpinner));
        setMonth(generateRandomSpinner1Position(monthSpinner));
        setDay(generateRandomSpinner1Position(daySpinner));
    }

    public void onRandomClick(View view) {
        onRandomFields();

        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.firebaseAnalytics_game_name_parameter), getString(GameType.NAPIMAZLI.getTrackName()));
        // Logs the quick random pick to Firebase Analytics and to OLTAnalytics, both keyed by the
        // game's track name.
        OkoslottoApplication.firebaseAnalytics.logEvent(getString(R.string.firebaseAnalytics_quick_random_selection_event), bundle);
        OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(GameType.NAPIMAZLI.getTrackName()), getString(R.string.ga_jatekok_gyorstipp));
    }

    public void onDeleteClick(View view) {
        clearSelectedField();
        // Set to null directly because clearSelectedField only changes the highlight and may
        // return early.
        ticket.getNapiMazliFields()[fieldIndex].setSymbolId(null);

        // Position 0 is the default row of each date spinner, and its item there is stored as
        // null.
        setYear(0);
        setMonth(0);
        setDay(0);

        OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(GameType.NAPIMAZLI.getTrackName()), getString(R.string.ga_jatekok_torles));

        // The bet is not reset, so it stays set after delete.
        disableDeleteButton();
        // Next is disabled first, then enabled again only if another field of the ticket is still
        // valid.
        callback.triggerDisableNextButton();

        enableNextButtonIfValid();
    }

    @Override
    public void onFieldClick(NapiMazliSymbolField field) {
        // Unchecking a symbol stores null but leaves delete enabled, since other values may still
        // be set.
        if (field.isChecked()) {
            ticket.getNapiMazliFields()[fieldIndex].setSymbolId(field.getId());
            enableDeleteButton();
        } else {
            ticket.getNapiMazliFields()[fieldIndex].setSymbolId(null);
        }

        if (ticket.isAtLeastOneFieldValid()) {
            callback.triggerEnableNextButton();
        } else {
            callback.triggerDisableNextButton();
        }

        enableNextButtonIfValid();
    }

    private void enableDeleteButton() {
        buttonDelete.setEnabled(true);
        // A null tint removes the grey tint that disableDeleteButton sets, restoring the plain
        // background.
        buttonDelete.setBackgroundTintList(null);
        buttonDelete.setTextColor(ResourcesCompat.getColor(getResources(), R.color.neutral_900, null));
    }

    private void disableDeleteButton() {
        buttonDelete.setEnabled(false);
        // enableDeleteButton drops this background tint again.
        buttonDelete.setBackgroundTintList(ColorStateList.valueOf(ResourcesCompat.getColor(getResources(), R.color.button_disabled_bcg, null)));
        buttonDelete.setTextColor(ResourcesCompat.getColor(getResources(), R.color.button_disabled_text, null));
    }
}
