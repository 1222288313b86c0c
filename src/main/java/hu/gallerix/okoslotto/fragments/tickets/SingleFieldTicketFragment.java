/*
 * Hosts the editor of a ticket's first field as a child fragment and, when opened through
 * newInstance, replays that field's earlier selected numbers into the editor's number grids as a
 * timed animation. onViewCreated takes the ticket from the hosting TicketActivity, copies the
 * numbers to restore into two sorted sets, and clears the parts that will be refilled. It then
 * adds the child built by TicketFactory from the ticket class's TicketType annotation and
 * schedules autoFill. onResume and onPause start and stop the child's shake handling, and the next
 * button advances the activity only once TicketTypeUtils accepts the ticket.
 */
package hu.gallerix.okoslotto.fragments.tickets;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.activities.TicketActivity;
import hu.gallerix.okoslotto.fragments.BaseFragment;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.ticket.TicketType;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.model.ticket.eurojackpot.EurojackpotField;
import hu.gallerix.okoslotto.model.ticket.keno.KenoField;
import hu.gallerix.okoslotto.model.ticket.lotto.Lotto5CombinationTicket;
import hu.gallerix.okoslotto.model.ticket.lotto.Lotto6CombinationTicket;
import hu.gallerix.okoslotto.model.ticket.lotto.Lotto7CombinationTicket;
import hu.gallerix.okoslotto.model.ticket.lotto.LottoCombinationField;
import hu.gallerix.okoslotto.model.ticket.putto.PuttoField;
import hu.gallerix.okoslotto.model.widgets.NumberGrid;
import hu.gallerix.okoslotto.utils.ClassUtils;
import hu.gallerix.okoslotto.utils.TicketTypeUtils;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SingleFieldTicketFragment extends BaseFragment {

    /**
     * Bound to the button_next view, with its click handler, by the view binder; tinted with the
     * game's primary colour in onViewCreated.
     */
    Button nextButton;

    /**
     * The child editor when it is a ShakeGestureBaseFragment; onResume and onPause use it only
     * when it is non-null.
     */
    private ShakeGestureBaseFragment shakeFragment;
    private Ticket ticket;

    /**
     * The ticket's fields array as read in onViewCreated; autoFill takes the Keno field from its
     * first entry.
     */
    private Field[] fieldSaved;
    /**
     * Next start time in milliseconds for numberGridToggle; it is shared across grids, so a later
     * grid's numbers start after the earlier grid's.
     */
    int delay;
    /**
     * Sorted sets, so numbers are replayed in ascending order and each value is toggled once even
     * if it came from two sources.
     */
    SortedSet<Integer> firstFieldANumbers;
    SortedSet<Integer> firstFieldBNumbers;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held so onDestroyView can cancel the initial auto-fill timer.
     */
    private Subscription autoFillSubscription;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_single_host, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    public static SingleFieldTicketFragment newInstance(Field[] field) {
        Bundle args = new Bundle();
        SingleFieldTicketFragment fragment = new SingleFieldTicketFragment();
        // Only the presence of this argument is checked later; the numbers to refill are read from
        // the activity's ticket, not from this array.
        args.putSerializable("field", field);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // The auto-fill timer must not reach the child fragments once the view is gone.
        if (autoFillSubscription != null) autoFillSubscription.unsubscribe();
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must be a TicketActivity; the clear calls below act on the fields of
        // the ticket it returns.
        ticket = ((TicketActivity) getActivity()).getTicket();
        fieldSaved = ticket.getFields();

        firstFieldANumbers = new TreeSet<>();
        // The numbers are copied before any clear below, because these sets are what autoFill
        // replays afterwards.
        firstFieldANumbers.addAll(ticket.getFields()[0].getSelectedNumbers());

        firstFieldBNumbers = new TreeSet<>();

        // Lotto combinacios szelvenyen az elso mezo kombinacios resze
        if (fieldSaved[0] instanceof LottoCombinationField) {
            // Combination numbers join the base selection in set A, minus any disabled numbers;
            // the combination part is then emptied so it can be refilled.
            firstFieldANumbers.addAll(((LottoCombinationField)fieldSaved[0]).getCombinationField().getSelectedNumbers());
            firstFieldANumbers.removeAll(((LottoCombinationField)fieldSaved[0]).getCombinationField().getDisabledNumbers()); // tiltott mezok kizarasa
            ((LottoCombinationField)fieldSaved[0]).getCombinationField().clear();
        }
        else {
            // Putto szelveny seleckteje automata kitoltes eseten
            if (fieldSaved[0] instanceof PuttoField) {
                // Putto and Eurojackpot keep their second grid's numbers in set B; Putto always
                // clears that grid, Eurojackpot only when arguments are present.
                firstFieldBNumbers.addAll(((PuttoField) fieldSaved[0]).getFieldB().getSelectedNumbers());
                ((PuttoField) fieldSaved[0]).getFieldB().clear();
            }
            else {
                // Eurojackpot szelveny seleckteje automata kitoltes eseten
                if (fieldSaved[0] instanceof EurojackpotField) {
                    firstFieldBNumbers.addAll(((EurojackpotField) fieldSaved[0]).getFieldB().getSelectedNumbers());
                    if (getArguments() != null)
                        ((EurojackpotField) fieldSaved[0]).getFieldB().clear();
                }
            }
        }
        // Clear the first field on entry unless the ticket is a Lotto combination ticket
        if (getArguments() != null &&
                getArguments().getSerializable("field") != null &&
                ticket.getClass() != Lotto6CombinationTicket.class &&
                ticket.getClass() != Lotto5CombinationTicket.class &&
                ticket.getClass() != Lotto7CombinationTicket.class)
            ticket.getFields()[0].clear();

        // A child is added only when none exists yet, so a child the child fragment manager
        // already holds is kept rather than joined by a second one.
        if (getChildFragmentManager().getFragments().isEmpty()) {

            final TicketType annotation = ticket.getClass().getAnnotation(TicketType.class);

            // Index 0 is passed to the child as its field index, together with the annotation's
            // combination mode.
            final Fragment ticketFragment = TicketFactory.createTicketFragment(annotation, 0);
            shakeFragment = ClassUtils.as(ticketFragment, ShakeGestureBaseFragment.class);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, ticketFragment)
                    .commit();
        }

        // Auto-fill runs only for instances created through newInstance, which sets arguments.
        if (getArguments() != null) autoFill();

        // Setting next button style and tint
        final Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.games_button_selector, null).mutate();
        drawable.setTint(ResourcesCompat.getColor(getResources(), ticket.getGameType().getPrimaryColor(), null));
        nextButton.setBackground(drawable);
    }

    /**
     * Automatikus szelvenykitoltes
     */
    private void autoFill() {
        // Toggles start 300 ms after the timer fires. With set A {3, 17, 25} and set B {2, 9} on
        // Eurojackpot, A's numbers toggle at 300, 400 and 500 ms, B's at 600 and 700 ms, and delay
        // ends at 800.
        delay = 300;
        // The child was added with commit, which does not run at once, so the 100 ms wait and the
        // null checks on fieldA below give the child time to create its views before any grid is
        // touched.
        autoFillSubscription = Observable.timer(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Classes are compared exactly, so a subclass of these editors is not
                        // filled and any other child class is left as it is.
                        final Fragment currentFragment = getChildFragmentManager().getFragments().get(0);
                        if( currentFragment.getClass() == CombinationLottoFragment.class ) {
                            CombinationLottoFragment combinationLottoFragment = (CombinationLottoFragment)currentFragment;
                            if (combinationLottoFragment.fieldA != null) fillCombination(combinationLottoFragment);
                        }
                        else {
                            if( currentFragment.getClass() == KenoTicketFragment.class ) {
                                KenoTicketFragment kenoTicketFragment = (KenoTicketFragment)currentFragment;
                                // Keno is the one case that also needs the saved field itself, for
                                // its game type and combination type.
                                if (kenoTicketFragment.fieldA != null) fillKeno(kenoTicketFragment, (KenoField)fieldSaved[0]);
                            }
                            else {
                                if( currentFragment.getClass() == EurojackpotTicketFragment.class ) {
                                    EurojackpotTicketFragment eurojackpotTicketFragment = (EurojackpotTicketFragment)currentFragment;
                                    if (eurojackpotTicketFragment.fieldA != null) fillEurojackpot(eurojackpotTicketFragment);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Animalt numbergrid value toggle
     */
    private void numberGridToggle (Collection<Integer> numbers, final NumberGrid numberGrid){
        for (final int value: numbers) {
            // Each number gets its own timer at the current delay, so the grid changes one number
            // every 100 ms instead of all at once.
            Observable.timer(delay, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            numberGrid.model.toggle(value);
                            // invalidate makes the grid redraw after its model has changed.
                            numberGrid.invalidate();
                        }
            });
            delay += 100;
        }
    }

    /**
     * Lottó szelvény automatikus kitöltése
     */
    private void fillCombination(CombinationLottoFragment combinationLottoFragment) {
        // Fields
        numberGridToggle(firstFieldANumbers, combinationLottoFragment.fieldA);
        // Runs straight away, while the scheduled toggles are still pending.
        combinationLottoFragment.setDeleteButtonEnabled();
    }

    /**
     * Eurojackpot szelvény automatikus kitöltése
     */
    private void fillEurojackpot(EurojackpotTicketFragment eurojackpotTicketFragment) {

        // Fields
        numberGridToggle(firstFieldANumbers, eurojackpotTicketFragment.fieldA);
        numberGridToggle(firstFieldBNumbers, eurojackpotTicketFragment.fieldB);

        eurojackpotTicketFragment.setDeleteButtonEnabled();
    }

    /**
     * Keno szelvény automatikus kitöltése
     */
    private void fillKeno(KenoTicketFragment kenoTicketFragment, KenoField kenoField) {

        // The spinner selection is moved to the saved game type's adapter position after
        // onGameTypeSelected, so the visible choice matches the state that call set up.
        if (kenoTicketFragment.spinnerGameType != null) {
            kenoTicketFragment.onGameTypeSelected(kenoField.getGameType());
            int pos = kenoTicketFragment.getGameTypeAdapter().getPosition(kenoField.getGameType());
            kenoTicketFragment.spinnerGameType.setSelection(pos);
            kenoTicketFragment.spinnerGameType.invalidate();
        }

        if (kenoTicketFragment.spinnerCombGameType != null) {
            // The combination spinner's range starts one above the game type; a saved game type of
            // 4 gives setRange(5, 10).
            kenoTicketFragment.getCombinationGameTypeAdapter().setRange(kenoField.getGameType() + 1, 10);
            // A non-zero random-number count from the grid model wins over the saved combination
            // type: with a count of 0 and a saved type of 6, combType is 6.
            int combType = kenoTicketFragment.fieldA.model.getRandomNumbersSize() != 0 ? kenoTicketFragment.fieldA.model.getRandomNumbersSize() : kenoField.getCombinationType();
            kenoTicketFragment.onCombGameTypeSelected(combType);
            kenoTicketFragment.spinnerCombGameType.setSelection(kenoTicketFragment.getCombinationGameTypeAdapter().getPosition(combType));
            kenoTicketFragment.spinnerCombGameType.invalidate();
        }

        // Fields
        numberGridToggle(firstFieldANumbers, kenoTicketFragment.fieldA);

        kenoTicketFragment.setDeleteButtonEnabled();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen name is the combination or the normal template, chosen by ticket type, with
        // the game's track name formatted into it.
        OLTAnalytics.trackFirebaseScreen(String.format(TicketTypeUtils.isCombinationTicket(ticket) ? getString(R.string.ga_jatekok_kombinacios_szelveny) : getString(R.string.ga_jatekok_normal), getString(ticket.getGameType().getTrackName())), "SingleFieldTicketFragment");

        final ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null)
            supportActionBar.setTitle(R.string.title_activity_ticket);
        if (shakeFragment != null)
            handler.post(shakeFragment::start);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shakeFragment != null)
            handler.post(shakeFragment::stop);
    }

    public void onNextClick(final View view) {
        // Each branch advances only when its check passes; otherwise the matching error message is
        // shown and the fragment stays.
        if (TicketTypeUtils.isCombinationTicket(ticket)) {
            // A back stack count of 1 means the first stage. Only Lotto combination tickets (their
            // fixed numbers) get the stage-one check there; everything else uses stage two.
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() - 1 == 0 && (ticket.getGameType() == GameType.LOTTO5 || ticket.getGameType() == GameType.LOTTO6 || ticket.getGameType() == GameType.LOTTO7)) {
                if (TicketTypeUtils.checkCombinationTicketStageOneFulfillment(ticket))
                    ((TicketActivity) getActivity()).onNextPressed();
                else showCustomToast(TicketTypeUtils.getUserMessageForCombinationTicketStageOneFulfillmentError(ticket));
            } else {
                if (TicketTypeUtils.checkCombinationTicketStageTwoFulfillment(ticket))
                    ((TicketActivity) getActivity()).onNextPressed();
                else showCustomToast(TicketTypeUtils.getUserMessageForCombinationTicketStageTwoFulfillmentError(ticket));
            }
        }
        else {
            if (TicketTypeUtils.checkNonCombinationTicketFulfillment(ticket))
                ((TicketActivity) getActivity()).onNextPressed();
            else showCustomToast(TicketTypeUtils.getUserMessageForNonCombinationTicketFulfillmentError(ticket));
        }
    }
}
