/*
 * Shows a ticket's fields as pages of a ViewPager, with one tab per field and a check mark on each
 * tab whose field is complete. On view creation it reads the ticket from the host TicketActivity
 * and picks a start page. When launched for a promotion or with animateForward, it schedules
 * autoFill, which randomizes fields and toggles the chosen page's numbers into its grid one by one
 * on a timer. The current page's shake-gesture fragment is started and stopped as pages change and
 * as the fragment resumes and pauses. Bus events and the next button move between pages or hand
 * off to the activity once the ticket passes its fulfilment checks.
 */
package hu.gallerix.okoslotto.fragments.tickets;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.activities.TicketActivity;
import hu.gallerix.okoslotto.events.FieldDirtyEvent;
import hu.gallerix.okoslotto.events.SelectFirstEmptyFieldEvent;
import hu.gallerix.okoslotto.fragments.BaseFragment;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.ticket.TicketType;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.model.ticket.eurojackpot.EurojackpotField;
import hu.gallerix.okoslotto.model.ticket.keno.KenoField;
import hu.gallerix.okoslotto.model.ticket.putto.PuttoField;
import hu.gallerix.okoslotto.model.widgets.CheckableTabLayout;
import hu.gallerix.okoslotto.model.widgets.NumberGrid;
import hu.gallerix.okoslotto.model.widgets.SimpleOnPageChangeListener;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.utils.ClassUtils;
import hu.gallerix.okoslotto.utils.TicketTypeUtils;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MultiFieldTicketFragment extends BaseFragment {
    CheckableTabLayout tabs;
    ViewPager viewPager;
    Button nextButton;
    private Field[] fieldSaved;
    /**
     * -1 means the promotion argument has not been read yet; autoFill sets it to 0, so a recreated
     * view neither re-reads the argument nor runs the promotion fill again.
     */
    Integer promo = -1;
    /**
     * delay is the running offset in milliseconds for the staggered number toggles;
     * lastTicketPagePos is the page that gets selected and auto-filled.
     */
    int delay, lastTicketPagePos = 0;

    private ShakeGestureBaseFragment shakeFragment;
    private FieldAdapter adapter;
    private Ticket ticket;
    /**
     * Sorted sets, so the animated toggles run in ascending number order and duplicates collapse
     * into one toggle.
     */
    SortedSet<Integer> selectedFieldANumbers, selectedFieldBNumbers;

    public static MultiFieldTicketFragment newInstance(int promotion) {
        Bundle args = new Bundle();
        MultiFieldTicketFragment fragment = new MultiFieldTicketFragment();
        args.putInt("promotion", promotion);
        fragment.setArguments(args);
        return fragment;
    }

    public static MultiFieldTicketFragment newInstance(Field[] fieldSaved, boolean animateForward) {
        Bundle args = new Bundle();
        MultiFieldTicketFragment fragment = new MultiFieldTicketFragment();
        args.putSerializable("fieldSaved", fieldSaved);
        args.putBoolean("animateForward", animateForward);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_multi_host, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    private void setupTabIcons() {
        // Tab colors come from the ticket's game type, so this must run after the ticket is read
        // in onViewCreated.
        tabs.setBackgroundColor(ResourcesCompat.getColor(getResources(), ticket.getGameType().getTabColor(), null));

        tabs.setSelectedTabIndicatorColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        if (ticket.getFields().length != 0) {
            for (int i = 0; i < ticket.getFields().length; i++) {
                TabLayout.Tab tab = tabs.getTabAt(i);
                // Each tab gets the tab_field layout as its custom view with the page title copied
                // in. updateTabStates later casts this view to CheckedTextView, so that layout's
                // root must be one.
                tab.setCustomView(R.layout.tab_field);
                TextView textView = (TextView) tab.getCustomView();
                textView.setText(tab.getText());
            }
        }
    }

    // Number of filled fields minus one, or 0 when no field is filled.
    private int getLastFieldPosition(Field[] fields) {
        // Starting at -1 and adding one per non-empty field gives, for three filled fields, j = 2.
        int j = -1;
        for (Field field : fields) {
            if (!field.getSelectedNumbers().isEmpty()) {
                j += 1;
            }
        }
        if (j != -1) {
            return j;
        } else {
            return 0;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ticket = ((TicketActivity) getActivity()).getTicket();
        // This default start page is replaced by promo - 1 when a positive promotion was passed;
        // promotion 3 starts on page index 2.
        lastTicketPagePos = getLastFieldPosition(ticket.getFields());
        if (getArguments() != null) {
            if (promo == -1) {
                promo = getArguments().getInt("promotion");
                if (promo > 0) {
                    lastTicketPagePos = promo - 1;
                }
            }
        }
        // fieldSaved refers to the same array as the ticket, so autoFill later reads the saved
        // game type and bet from these field objects.
        fieldSaved = ticket.getFields();

        selectedFieldANumbers = new TreeSet<>();
        Field selectedField = ticket.getFields()[lastTicketPagePos];
        selectedFieldANumbers.addAll(selectedField.getSelectedNumbers());

        selectedFieldBNumbers = new TreeSet<>();

        // For animateForward, the start field's numbers are copied into the sets and the field is
        // then cleared, so autoFill's toggles switch them back on one at a time instead of
        // switching them off.
        if (getArguments() != null) {
            if (getArguments().getBoolean("animateForward")) {
                if (selectedField instanceof PuttoField) {
                    PuttoField puttoField = (PuttoField) selectedField;
                    selectedFieldBNumbers.addAll(puttoField.getFieldB().getSelectedNumbers());
                    puttoField.getFieldB().clear();
                }
                if (selectedField instanceof EurojackpotField) {
                    EurojackpotField eurojackpotField = (EurojackpotField) selectedField;
                    selectedFieldBNumbers.addAll(eurojackpotField.getFieldB().getSelectedNumbers());
                    eurojackpotField.getFieldB().clear();
                }
                selectedField.clear();
            }
        }
        // The adapter survives view recreation, which keeps its cached page fragments.
        if (adapter == null) {
            adapter = new FieldAdapter(getChildFragmentManager(), ticket);
        }
        viewPager.setAdapter(adapter);
        // On every page change the tabs' check marks are refreshed and the 1-based field number is
        // logged. The shake gesture also moves from the old page's fragment to the new one, so at
        // most one page listens at a time.
        viewPager.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabStates();
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.firebaseAnalytics_game_name_parameter), getString(ticket.getGameType().getTrackName()));
                bundle.putString(getString(R.string.firebaseAnalytics_ticket_field_number_parameter), String.valueOf(position + 1));
                OkoslottoApplication.firebaseAnalytics.logEvent(getString(R.string.firebaseAnalytics_number_of_fields_change_event), bundle);

                if (shakeFragment != null) {
                    shakeFragment.stop();
                }
                shakeFragment = ClassUtils.as(adapter.getItem(position), ShakeGestureBaseFragment.class);
                if (shakeFragment != null) {
                    shakeFragment.start();
                }
            }
        });

        // mutate() gives this button its own drawable state, so the tint does not change other
        // views that use the same selector.
        final Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.games_button_selector, null).mutate();
        drawable.setTint(ResourcesCompat.getColor(getResources(), ticket.getGameType().getPrimaryColor(), null));
        nextButton.setBackground(drawable);

        // setupWithViewPager creates the tabs from the adapter's page titles, which setupTabIcons
        // and updateTabStates then read.
        tabs.setupWithViewPager(viewPager);

        setupTabIcons();
        updateTabStates();

        if (getArguments() != null) {
            if (tabs.getTabAt(lastTicketPagePos) != null) {
                tabs.getTabAt(lastTicketPagePos).select();
            }
            if (getArguments().getBoolean("animateForward") || promo > 0) {
                autoFill();
            }
        }
    }

    private void autoFill() {
        delay = 300;
        // The 100 ms timer defers the fill to the main thread after the pages have had a chance to
        // create their views. If the page's fieldA is still null, nothing is filled.
        Observable.timer(100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long ignored) {
                        Fragment fragForField = adapter.getItem(lastTicketPagePos);
                        Field prevField = fieldSaved[lastTicketPagePos];
                        // Promotion 3 gives page 2 and neighbour 1; promotion 1 or no promotion
                        // uses page 1 as the neighbour.
                        int neighbourPosition = promo > 1 ? lastTicketPagePos - 1 : 1;
                        // The exact class is compared, so a subclass of these fragments matches no
                        // branch.
                        if (fragForField.getClass() == NormalLottoFragment.class) {
                            NormalLottoFragment fragment = (NormalLottoFragment) fragForField;
                            if (fragment.fieldA != null) {
                                NormalLottoFragment neighbourFragment = (NormalLottoFragment) adapter.getItem(neighbourPosition);
                                fillNormal(fragment, neighbourFragment);
                            }

                        } else if (fragForField.getClass() == PuttoTicketFragment.class) {
                            PuttoTicketFragment fragment = (PuttoTicketFragment) fragForField;
                            if (fragment.fieldA != null) {
                                PuttoTicketFragment neighbourFragment = (PuttoTicketFragment) adapter.getItem(neighbourPosition);
                                fillPutto(fragment, (PuttoField) prevField, neighbourFragment);
                            }
                        } else if (fragForField.getClass() == EurojackpotTicketFragment.class) {
                            EurojackpotTicketFragment fragment = (EurojackpotTicketFragment) fragForField;
                            if (fragment.fieldA != null) {
                                EurojackpotTicketFragment neighbourFragment = (EurojackpotTicketFragment) adapter.getItem(neighbourPosition);
                                fillEuroJackpot(fragment, neighbourFragment);
                            }

                        } else if (fragForField.getClass() == KenoTicketFragment.class) {
                            KenoTicketFragment fragment = (KenoTicketFragment) fragForField;
                            if (fragment.fieldA != null) {
                                KenoTicketFragment neighbourFragment = (KenoTicketFragment) adapter.getItem(neighbourPosition);
                                fillKeno(fragment, (KenoField) prevField, neighbourFragment);
                            }
                        }
                        // Resetting promo to 0 turns off the promotion-only paths for any later
                        // fill in this fragment instance.
                        promo = 0;
                    }
                });
    }

    private void numberGridToggle(Collection<Integer> numbers, final NumberGrid numberGrid) {
        for (final int i : numbers) {
            // Each number gets its own timer. With delay starting at 300, three numbers toggle at
            // 300, 400 and 500 ms. The field stays shared, so a second grid continues from 600 ms.
            Observable.timer(delay, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            numberGrid.model.toggle(i);
                            numberGrid.invalidate();
                        }
                    });
            delay += 100;
        }
    }

    private void fillNormal(NormalLottoFragment fragment, NormalLottoFragment neighbourFragment) {
        // Only for a promotion, the grid's randomizeForPromotion result joins the numbers to
        // animate. Fields before this page are randomized in the model directly; for promotion 3
        // that is fields 0 and 1. The neighbour is then redrawn and the tabs re-checked.
        if (promo > 0) {
            selectedFieldANumbers.addAll(fragment.fieldA.model.randomizeForPromotion());
            for (int i = 0; i < lastTicketPagePos; i++) {
                ticket.getFields()[i].randomize();
            }
            if (neighbourFragment.fieldA != null) {
                neighbourFragment.fieldA.invalidate();
                neighbourFragment.setDeleteButtonEnabled();
                updateTabStates();
            }
        }
        numberGridToggle(selectedFieldANumbers, fragment.fieldA);
        fragment.setDeleteButtonEnabled();
    }

    /**
     * Works like fillNormal, but both grids, A and B, are filled and each earlier field's second
     * part is randomized as well.
     */
    private void fillEuroJackpot(EurojackpotTicketFragment fragment, EurojackpotTicketFragment neighbourFragment) {
        if (promo > 0) {
            selectedFieldANumbers.addAll(fragment.fieldA.model.randomizeForPromotion());
            selectedFieldBNumbers.addAll(fragment.fieldB.model.randomizeForPromotion());
            for (int i = 0; i < lastTicketPagePos; i++) {
                ticket.getFields()[i].randomize();
                ((EurojackpotField) ticket.getFields()[i]).getFieldB().randomize();
            }
            neighbourFragment.fieldA.invalidate();
            neighbourFragment.fieldB.invalidate();
            neighbourFragment.setDeleteButtonEnabled();
            updateTabStates();
        }
        numberGridToggle(selectedFieldANumbers, fragment.fieldA);
        numberGridToggle(selectedFieldBNumbers, fragment.fieldB);
        fragment.setDeleteButtonEnabled();
    }

    private void fillKeno(KenoTicketFragment fragment, KenoField prevField, KenoTicketFragment neighbourFragment) {

        // Before any numbers are toggled, the saved field's game type and bet are pushed into the
        // fragment and its spinners. The bet spinner index is bet - 1, so bet 1 selects the first
        // entry.
        fragment.onGameTypeSelected(prevField.getGameType());
        int position = fragment.getGameTypeAdapter().getPosition(prevField.getGameType());
        fragment.spinnerGameType.setSelection(position);
        fragment.spinnerGameType.invalidate();
        fragment.onBetSelected(prevField.getBet());
        fragment.spinnerBet.setSelection(prevField.getBet() - 1);
        fragment.spinnerBet.invalidate();

        if (promo > 0) {
            // The field keeps the promotion's game type restored above.
            selectedFieldANumbers.addAll(fragment.fieldA.model.randomizeForPromotion());
            for (int i = 0; i < lastTicketPagePos; i++) {
                ticket.getFields()[i].randomize();
            }
            neighbourFragment.fieldA.invalidate();
            neighbourFragment.setDeleteButtonEnabled();
            updateTabStates();
        }
        numberGridToggle(selectedFieldANumbers, fragment.fieldA);
        fragment.setDeleteButtonEnabled();
    }

    /**
     * Restores the saved bet the same way as fillKeno, then fills both grids like fillEuroJackpot.
     */
    private void fillPutto(PuttoTicketFragment fragment, PuttoField prevField, PuttoTicketFragment neighbourFragment) {
        fragment.onBetSelected(prevField.getBet());
        fragment.spinnerBet.setSelection(prevField.getBet() - 1);
        fragment.spinnerBet.invalidate();
        if (promo > 0) {
            selectedFieldANumbers.addAll(fragment.fieldA.model.randomizeForPromotion());
            selectedFieldBNumbers.addAll(fragment.fieldB.model.randomizeForPromotion());
            for (int i = 0; i < lastTicketPagePos; i++) {
                ticket.getFields()[i].randomize();
                ((PuttoField) ticket.getFields()[i]).getFieldB().randomize();
            }
            neighbourFragment.fieldA.invalidate();
            neighbourFragment.fieldB.invalidate();
            neighbourFragment.setDeleteButtonEnabled();
            updateTabStates();
        }
        numberGridToggle(selectedFieldANumbers, fragment.fieldA);
        numberGridToggle(selectedFieldBNumbers, fragment.fieldB);
        fragment.setDeleteButtonEnabled();
    }

    private void updateTabStates() {
        // Runs only when there is one tab per field; in any other case the check marks are left
        // unchanged.
        if (tabs != null && ticket != null && tabs.getTabCount() != 0 && tabs.getTabCount() == ticket.getFields().length) {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                TabLayout.Tab tab = tabs.getTabAt(i);
                if (tab != null) {
                    CheckedTextView tabTextView = (CheckedTextView) tab.getCustomView();
                    if (tabTextView != null) {
                        // A tab is checked exactly when its field's state is COMPLETE.
                        tabTextView.setChecked(ticket.getFields()[i].getState() == Field.State.COMPLETE);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_activity_ticket);
        }
        OLTAnalytics.trackScreen(String.format(getString(R.string.ga_jatekok_normal), getString(ticket.getGameType().getTrackName())));
        OLTAnalytics.trackFirebaseScreen(String.format(TicketTypeUtils.isCombinationTicket(ticket) ? getString(R.string.ga_jatekok_kombinacios_szelveny) : getString(R.string.ga_jatekok_normal), getString(ticket.getGameType().getTrackName())), "MultiFieldTicketFragment");

        // Bus events are received only between onResume and onPause, while the pager views exist.
        ServiceLocator.bus().register(this);

        shakeFragment = ClassUtils.as(adapter.getItem(viewPager.getCurrentItem()), ShakeGestureBaseFragment.class);
        if (shakeFragment != null) {
            // Posting to the pager's queue runs start after the pending UI work; onPause posts
            // stop the same way.
            viewPager.post(shakeFragment::start);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        ServiceLocator.bus().unregister(this);
        if (shakeFragment != null) {
            viewPager.post(shakeFragment::stop);
        }
    }

    @Override
    public void onDestroyView() {
        // Nulls the bound views through the ViewBinder, so no view field may be used after this
        // point.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    public void onNextClick(View view) {
        if (TicketTypeUtils.isCombinationTicket(ticket)) {
            // The top back-stack entry's id chooses the check: id 0 uses the stage-one combination
            // check, any other id the stage-two check. The back stack must have at least one entry
            // here.
            int stackCount = getActivity().getSupportFragmentManager().getBackStackEntryCount();
            int id = getActivity().getSupportFragmentManager().getBackStackEntryAt(stackCount - 1).getId();

            if (id == 0) {
                if (TicketTypeUtils.checkCombinationTicketStageOneFulfillment(ticket)) {
                    ((TicketActivity) getActivity()).onNextPressed();
                } else {
                    showCustomToast(TicketTypeUtils.getUserMessageForCombinationTicketStageOneFulfillmentError(ticket));
                }
            } else {
                if (TicketTypeUtils.checkCombinationTicketStageTwoFulfillment(ticket)) {
                    ((TicketActivity) getActivity()).onNextPressed();
                } else {
                    showCustomToast(TicketTypeUtils.getUserMessageForCombinationTicketStageTwoFulfillmentError(ticket));
                }
            }
        } else {
            if (TicketTypeUtils.checkNonCombinationTicketFulfillment(ticket)) {
                ((TicketActivity) getActivity()).onNextPressed();
            } else {
                showCustomToast(TicketTypeUtils.getUserMessageForNonCombinationTicketFulfillmentError(ticket));
            }
        }
    }

    public void nextTicketPage() {
        // Advances only when a next page exists; with 3 pages and the current index 2, nothing
        // happens.
        if (viewPager.getAdapter().getCount() > viewPager.getCurrentItem() + 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }

    public void goToTicket(int pos) {
        if (pos < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(pos, true);
        }
    }

    /**
     * Pages are cached by position, so getItem returns the same fragment instance that autoFill
     * and the shake handling work with, not a new one.
     */
    private static class FieldAdapter extends FragmentStatePagerAdapter {
        private SparseArray<Fragment> pages;
        private Ticket ticket;

        public FieldAdapter(FragmentManager fragmentManager, Ticket ticket) {
            // With this behavior, only the current page's fragment is resumed.
            super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.ticket = ticket;
            pages = new SparseArray<>(getCount());
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = pages.get(i);
            if (fragment == null) {
                // The fragment type comes from the ticket class's TicketType annotation, plus the
                // field index.
                fragment = TicketFactory
                        .createTicketFragment(ticket.getClass().getAnnotation(TicketType.class), i);
                pages.put(i, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return ticket.getFields().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are 1-based: position 0 reads "1x".
            return position + 1 + "x";
        }
    }

    @Subscribe
    public void onTicketDirtyEvent(FieldDirtyEvent event) {
        // Jumps to the field named by the event; the change fires the page listener, which
        // refreshes the tabs and moves the shake gesture.
        viewPager.setCurrentItem(event.getIndex());
    }

    @Subscribe
    public void onSelectFirstEmptyFieldEvent(SelectFirstEmptyFieldEvent event) {
        // The event's index is the page that gets selected; the page listener then runs as for any
        // page change.
        viewPager.setCurrentItem(event.getIndex());
    }

}
