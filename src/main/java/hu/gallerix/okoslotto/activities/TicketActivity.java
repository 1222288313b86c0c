/*
 * Hosts the screens for filling in one lottery ticket for the game type given in the launching
 * intent. onCreate themes the screen and picks the first fragment, which may be the ticket type
 * selector, a single-field or multi-field editor, the Napi Mazli host, or a direct jump to
 * finalization in joker mode. The one Ticket being edited lives in the ticket field and reaches
 * fragments through the Otto bus producers; the bus is registered only between onResume and
 * onPause. Bus events, promotions and onNextPressed push further fragments, and the back stack
 * entry names decide what onBackPressed does.
 */
package hu.gallerix.okoslotto.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.dialogs.AlertDialogFragment;
import hu.gallerix.okoslotto.events.FieldDirtyEvent;
import hu.gallerix.okoslotto.events.PromoSelectedEvent;
import hu.gallerix.okoslotto.events.PushEvent;
import hu.gallerix.okoslotto.events.SmsSentEvent;
import hu.gallerix.okoslotto.events.TicketTypeSelectedEvent;
import hu.gallerix.okoslotto.fragments.TicketFinalizationFragment;
import hu.gallerix.okoslotto.fragments.TicketSelectFragment;
import hu.gallerix.okoslotto.fragments.tickets.MultiFieldTicketFragment;
import hu.gallerix.okoslotto.fragments.tickets.NapiMazliTicketHostFragment;
import hu.gallerix.okoslotto.fragments.tickets.SingleFieldTicketFragment;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.game.SpecPromo;
import hu.gallerix.okoslotto.model.game.TicketRangeOption;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.model.ticket.eurojackpot.EurojackpotCombinationTicket;
import hu.gallerix.okoslotto.model.ticket.eurojackpot.EurojackpotField;
import hu.gallerix.okoslotto.model.ticket.keno.KenoCombinationTicket;
import hu.gallerix.okoslotto.model.ticket.keno.KenoField;
import hu.gallerix.okoslotto.model.ticket.keno.KenoNormalTicket;
import hu.gallerix.okoslotto.model.ticket.lotto.LottoCombinationField;
import hu.gallerix.okoslotto.model.ticket.lotto.LottoNormalTicket;
import hu.gallerix.okoslotto.model.ticket.napi_mazli.NapiMazliField;
import hu.gallerix.okoslotto.model.ticket.napi_mazli.NapiMazliTicket;
import hu.gallerix.okoslotto.model.ticket.putto.PuttoCombinationTicket;
import hu.gallerix.okoslotto.model.ticket.putto.PuttoField;
import hu.gallerix.okoslotto.model.ticket.putto.PuttoNormalTicket;
import hu.gallerix.okoslotto.model.ticket.putto.PuttoTicket;
import hu.gallerix.okoslotto.services.CacheService;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.support.Java8Support;
import hu.gallerix.okoslotto.utils.ClassUtils;
import hu.gallerix.okoslotto.utils.DateUtils;
import hu.gallerix.okoslotto.utils.TicketTypeUtils;

import java.util.Map;
import java.util.TreeSet;

public class TicketActivity extends BaseActivity {

    /**
     * onBackPressed compares the top back stack entry's name only with
     * BACKSTACK_NAME_TICKET_COMPLETE and BACKSTACK_NAME_FIXED_NUMBERS_SET; the other names only
     * label entries.
     */
    public static final String BACKSTACK_NAME_FIXED_NUMBERS_SET = "fixed numbers set";
    public static final String BACKSTACK_NAME_RANDOM_NUMBERS_SET = "random numbers set";
    public static final String BACKSTACK_NAME_TICKET_COMPLETE = "ticket complete";
    public static final String BACKSTACK_NAME_STARTED_FROM_FAVORITES = "startedFromFavourites";
    public static final String BACKSTACK_NAME_TICKET_TYPE_SET = "ticket type set";
    public static final String BACKSTACK_NAME_TICKET_TYPE_MULTIFIELD = "ticket type multifield";
    public static final String BACKSTACK_NAME_SELECTOR = "game selector";
    public static final String IS_FAVOURITE = "isFavourite";
    public static final String IS_STARTED_FROM_SMS = "isStartedFromSms";
    public static final String EXTRA_GAMETYPE = "gameType";
    /**
     * These are package-private so the view binder can assign them; they are set by
     * ButterKnife.bind in onCreate and cleared in onDestroy.
     */
    Toolbar toolbar;
    ImageView gameIcon;
    ImageButton toolbarInfoButton;
    ImageButton backButton;
    /**
     * Set to true when back is pressed while the finalization screen is on top. This class never
     * sets it back to false, and once true it stops onNextPressed from logging ADD_TO_CART again.
     */
    private boolean isNavigatedBackFromTicketFinalization = false;
    /**
     * Sorted copy of the Lotto combination numbers taken when leaving the finalization screen;
     * read through getSavedCf and dropped through setSavedCfEmpty.
     */
    private TreeSet<Integer> savedCf;
    private GameType gameType;
    /**
     * The ticket being edited. It is saved in onSaveInstanceState, restored in onCreate, and
     * handed to bus subscribers by getTicket.
     */
    private Ticket ticket;
    /**
     * Set from outside through setBackFromSmsSending; onResume consumes it once and posts
     * SmsSentEvent.
     */
    boolean backFromSmsSending = false;
    private boolean isFavorite;
    private boolean isStartedFromSms;
    private GameInfo gameInfo;
    /**
     * Set by onPromoSelected. While it is non-null, onNextPressed never offers the default
     * promotion.
     */
    private SpecPromo selectedPromo;
    private boolean isJokerGame = false;
    /**
     * Set to true when the chosen or default promotion includes joker; it is never reset here and
     * is read through isPromoJoker.
     */
    private boolean promoJoker = false;

    /**
     * Only stored and returned in this class, through getFixNumbers and setFixNumbers.
     */
    private int fixNumbers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent must carry the gameType extra, because gameType is used right away for the
        // theme. The extras are read before super.onCreate so that setTheme can run first.
        gameType = (GameType) getIntent().getExtras().getSerializable(EXTRA_GAMETYPE);
        isFavorite = getIntent().getBooleanExtra(IS_FAVOURITE, false);
        isJokerGame = getIntent().getBooleanExtra("jokerGame", false);
        isStartedFromSms = getIntent().getBooleanExtra(IS_STARTED_FROM_SMS, false);

        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // uses the game's colours.
        setTheme(gameType.getTheme());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ticket);
        // Fills toolbar, gameIcon, toolbarInfoButton and backButton, so it must come before any of
        // them is used below.
        ButterKnife.bind(this);

        setStatusBarColor(gameType.getPrimaryColor());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        gameIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), gameType.getIcon(), null));
        Drawable imageBg = ResourcesCompat.getDrawable(getResources(), R.drawable.toolbar_button_selector, null);
        // setAlpha takes 0 to 255, so 39 gives the button background about 15% opacity.
        imageBg.setAlpha(39);
        toolbarInfoButton.setBackground(imageBg);
        toolbarInfoButton.setOnClickListener(v -> startActivity(new Intent(v.getContext(), InfoActivity.class)));
        backButton.setOnClickListener(v -> onBackPressed());

        // After recreation the ticket comes from the saved state, and the FragmentManager restores
        // the fragments itself.
        if (savedInstanceState != null) {
            ticket = (Ticket) savedInstanceState.getSerializable("ticket");
        }

        // Napi Mazli always gets a ticket here. The intent's ticket is used only for a favourite
        // or SMS start that actually supplies one; otherwise a blank ticket is created.
        if (ticket == null && gameType == GameType.NAPIMAZLI) {
            NapiMazliTicket napiMazliTicket = (NapiMazliTicket) getIntent().getSerializableExtra("ticket");

            if ((isFavorite || isStartedFromSms) && napiMazliTicket != null)
                ticket = napiMazliTicket;
            else
                ticket = new NapiMazliTicket();
        }

        // The first screen is chosen only when no fragments were restored, so recreation does not
        // stack a second copy.
        if (getSupportFragmentManager().getFragments().isEmpty()) {
            Map<GameType, GameInfo> gamesData = ServiceLocator.cacheService().getGamesData();

            // Without cached game data only a toast is shown, and the container stays empty.
            if (gamesData != null) {
                gameInfo = gamesData.get(gameType);

                boolean defPromo = false;

                if (gameInfo.getSpecPromo() != null && !gameInfo.getSpecPromo().isEmpty()) {
                    try {
                        // defPromo is true when the first or second promotion in the list is
                        // inside its date window; later entries are not checked. For example, with
                        // three promotions where only the third is active, defPromo stays false.
                        defPromo = DateUtils.checkIfPromotionAvailable(gameInfo.getSpecPromo().get(0).getStartTime(), gameInfo.getSpecPromo().get(0).getEndTime()) || (gameInfo.getSpecPromo().size() > 1 && DateUtils.checkIfPromotionAvailable(gameInfo.getSpecPromo().get(1).getStartTime(), gameInfo.getSpecPromo().get(1).getEndTime()));
                    } catch (NullPointerException e) {
                        Log.w("OKOSL_ERRORLOG", e.toString());
                    }
                }

                // The checks run in a fixed order: joker mode first, then a normal start (with an
                // intent ticket it opens the selector and then that ticket, otherwise
                // startFragmentsInit), and finally a favourite or SMS start.
                if (isJokerGame) {
                    startGameWithJoker();
                } else {
                    if (!isFavorite && !isStartedFromSms) {
                        if (getIntent().hasExtra("ticket")) {
                            startTicketTypeSelector(true);
                        } else {
                            startFragmentsInit(defPromo, false);
                        }
                    } else {
                        startGameFromFavouriteOrSms();
                    }
                }
            } else {
                Toast.makeText(this, getString(R.string.alert_no_gamedata), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a fresh ticket from the first ticket option and randomizes its first field, covering
     * both parts for Eurojackpot and the Napi Mazli field array, then shows the editor.
     * onAttachFragment then pushes finalization on top of it.
     */
    private void startGameWithJoker() {
        try {
            ticket = gameType.getTicketOptions()[0].newInstance();
            if (gameType == GameType.EUROJACKPOT) {
                ((EurojackpotField[]) ticket.getFields())[0].getFieldB().randomize();
                ((EurojackpotField[]) ticket.getFields())[0].randomize();
            } else if (gameType == GameType.NAPIMAZLI) {
                ((NapiMazliTicket) ticket).getNapiMazliFields()[0].randomize();
            } else {
                ticket.getFields()[0].randomize();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        // The entry is named BACKSTACK_NAME_TICKET_COMPLETE, so leaving it through onBackPressed
        // marks isNavigatedBackFromTicketFinalization.
        showFragment((gameType == GameType.NAPIMAZLI)
                ? NapiMazliTicketHostFragment.newInstance((NapiMazliTicket) ticket)
                : MultiFieldTicketFragment.newInstance(ticket.getFields(), false),
                true, BACKSTACK_NAME_TICKET_COMPLETE, true);
    }

    /**
     * Reuses the intent's ticket. Index 1 of the ticket options is chosen only for a combination
     * ticket in a game with more than one option. Because originatingFromStorage is true,
     * startTicketFragment ignores the class anyway and shows this same ticket object.
     */
    private void startGameFromFavouriteOrSms() {
        ticket = (Ticket) getIntent().getSerializableExtra("ticket");

        if (gameType.getTicketOptions().length == 1) {
            startTicketFragment(gameType.getTicketOptions()[0], true, BACKSTACK_NAME_STARTED_FROM_FAVORITES, true, null, 0, null);
        } else {
            if (TicketTypeUtils.isCombinationTicket(ticket)) {
                startTicketFragment(gameType.getTicketOptions()[1], true, BACKSTACK_NAME_STARTED_FROM_FAVORITES, true, null, 0, null);
            } else {
                startTicketFragment(gameType.getTicketOptions()[0], true, BACKSTACK_NAME_STARTED_FROM_FAVORITES, true, null, 0, null);
            }
        }
    }

    /**
     * Skips the selector only when the game has a single ticket option, no promotion is active,
     * and the game is neither LOTTO7 nor NAPIMAZLI. For example, a single-option game with an
     * active promotion still goes through the selector.
     */
    private void startFragmentsInit(boolean defPromo, boolean startWithTicketExtra){
        if (gameType.getTicketOptions().length == 1 && !defPromo && gameType != GameType.LOTTO7 && gameType != GameType.NAPIMAZLI) {
            OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(gameType.getTrackName()), TicketTypeUtils.formatTicketTypeName(this, false));
            if (startWithTicketExtra) {
                ticket = (Ticket) getIntent().getSerializableExtra("ticket");
            }
            // When startWithTicketExtra is false, the back stack name is null, so showFragment
            // records the entry as "dummyName" and the ticket is created afresh.
            this.startTicketFragment(gameType.getTicketOptions()[0], startWithTicketExtra, null, startWithTicketExtra, null, 0, null);
        } else {
            startTicketTypeSelector(startWithTicketExtra);
        }
    }

    /**
     * Both animate and the back stack name are fixed here, and the entry is always named
     * "NapiMazliTicketHostFragment". A host fragment without arguments is used when the given
     * ticket is not a NapiMazliTicket.
     */
    private void startNapiMazli(Ticket ticketToShow) {
        showFragment((ticketToShow instanceof NapiMazliTicket)
                        ? NapiMazliTicketHostFragment.newInstance((NapiMazliTicket) ticketToShow)
                        : new NapiMazliTicketHostFragment(),
                true, "NapiMazliTicketHostFragment", true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the ticket so onCreate can restore it from savedInstanceState.
        outState.putSerializable("ticket", ticket);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // In joker mode, every time a ticket editor attaches, finalization is pushed on top, so
        // the user lands directly on finalization.
        if (isJokerGame && (fragment instanceof MultiFieldTicketFragment || fragment instanceof NapiMazliTicketHostFragment)) {
            showFragment(TicketFinalizationFragment.newInstance(true, false), true, BACKSTACK_NAME_TICKET_COMPLETE, true);
        }
    }

    /**
     * Has two modes. With originatingFromStorage, the existing ticket is reused and ticketType is
     * ignored. Otherwise a new instance of ticketType is created, newFields and the promo's draw
     * range are installed, and fillTicketFields tells the multi-field editor how many fields the
     * promotion filled.
     */
    private void startTicketFragment(Class<? extends Ticket> ticketType, boolean animate, String backStackName, boolean originatingFromStorage, Field[] newFields, int fillTicketFields, SpecPromo autoPromo) {
        if (originatingFromStorage) {
            // Reuse the current ticket instead of creating a new one
            Field[] fields = ticket.getFields();

            // For Keno, Putto and Lotto, the range changes only when a promotion is given. Napi
            // Mazli instead requires newFields, and its range becomes null when autoPromo is null.
            if (ticket instanceof KenoNormalTicket && autoPromo != null) {
                ticket.setSelectedRange(getPromoSpecifiedKenoTicketRangeOption(autoPromo));
            } else if (ticket instanceof PuttoTicket && autoPromo != null) {
                ticket.setSelectedRange(getPromoSpecifiedPuttoTicketRangeOption(autoPromo));
            } else if (ticket instanceof NapiMazliTicket && newFields != null) {
                ((NapiMazliTicket) ticket).setFields(newFields);
                ticket.setSelectedRange(getPromoSpecifiedLottoTicketRangeOption(autoPromo));
            } else if (ticket instanceof LottoNormalTicket && autoPromo != null) {
                ticket.setSelectedRange(getPromoSpecifiedLottoTicketRangeOption(autoPromo));
            }

            // Napi Mazli uses its host fragment. Other tickets use the single-field editor when
            // they have exactly one field and the multi-field editor otherwise, both receiving the
            // existing fields.
            Fragment nextFragment = (ticket instanceof NapiMazliTicket)
                    ? NapiMazliTicketHostFragment.newInstance((NapiMazliTicket) ticket)
                    : (ticket.getFields().length == 1)
                    ? SingleFieldTicketFragment.newInstance(fields)
                    : MultiFieldTicketFragment.newInstance(fields, true);

            showFragment(nextFragment, animate, backStackName, true);
        } else {
            try {
                // newInstance needs an accessible no-argument constructor. If it fails, the stack
                // trace is printed, nothing is shown, and the ticket field keeps its old value.
                ticket = ticketType.newInstance();
                // newFields must be an array of the matching field type, or the cast fails. In
                // this path Eurojackpot has no branch, so any newFields are not installed for it.
                if (ticket instanceof KenoNormalTicket && newFields != null) {
                    ((KenoNormalTicket) ticket).setFields((KenoField[]) newFields);
                    ticket.setSelectedRange(getPromoSpecifiedKenoTicketRangeOption(autoPromo));
                } else if (ticket instanceof PuttoTicket && newFields != null) {
                    ((PuttoTicket) ticket).setFields((PuttoField[]) newFields);
                    ticket.setSelectedRange(getPromoSpecifiedPuttoTicketRangeOption(autoPromo));
                } else if (ticket instanceof NapiMazliTicket && newFields != null) {
                    ((NapiMazliTicket) ticket).setFields(newFields);
                    ticket.setSelectedRange(getPromoSpecifiedLottoTicketRangeOption(autoPromo));
                } else if (ticket instanceof LottoNormalTicket && newFields != null) {
                    ((LottoNormalTicket) ticket).setFields(newFields);
                    ticket.setSelectedRange(getPromoSpecifiedLottoTicketRangeOption(autoPromo));
                }

            } catch (InstantiationException e) {
                e.printStackTrace();
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }

            // For Napi Mazli, the animate and backStackName arguments are not used, because
            // startNapiMazli fixes both.
            if(ticket instanceof NapiMazliTicket){
                startNapiMazli(ticket);
            }else {
                // These editors get no fields as arguments. A fragment that subscribes to Ticket
                // on the bus receives this.ticket through the getTicket producer.
                Fragment nextFragment = ticket.getFields().length == 1 ? new SingleFieldTicketFragment() : MultiFieldTicketFragment.newInstance(fillTicketFields);
                showFragment(nextFragment, animate, backStackName, true);

            }
        }
    }

    /**
     * Maps the promotion's number of draws to a Keno range: 1 to 7 and 14 have options, and any
     * other count, such as 10, gives null. A null promotion also gives null.
     */
    private TicketRangeOption getPromoSpecifiedKenoTicketRangeOption(SpecPromo autoPromo) {
        if (autoPromo != null) {
            TicketRangeOption tro = null;
            switch (autoPromo.getNumberOfDraws()) {
                case 1:
                    tro = TicketRangeOption.SINGLE;
                    break;
                case 2:
                    tro = TicketRangeOption.TWO_DAYS;
                    break;
                case 3:
                    tro = TicketRangeOption.THREE_DAYS;
                    break;
                case 4:
                    tro = TicketRangeOption.FOUR_DAYS;
                    break;
                case 5:
                    tro = TicketRangeOption.FIVE_DAYS;
                    break;
                case 6:
                    tro = TicketRangeOption.SIX_DAYS;
                    break;
                case 7:
                    tro = TicketRangeOption.ONE_WEEK;
                    break;
                case 14:
                   tro = TicketRangeOption.TWO_WEEKS;
                    break;
            }
            return tro;
        }
        return null;
    }

    /**
     * Putto knows only 1, 2, 5, 10, 20 and 50 draws; any other count, for example 3, leaves the
     * range null.
     */
    private TicketRangeOption getPromoSpecifiedPuttoTicketRangeOption(SpecPromo autoPromo) {
        if (autoPromo != null) {
            TicketRangeOption tro = null;
            switch (autoPromo.getNumberOfDraws()) {
                case 1:
                    tro = TicketRangeOption.SINGLE;
                    break;
                case 2:
                    tro = TicketRangeOption.TWO_DAYS;
                    break;
                case 5:
                    tro = TicketRangeOption.FIVE_DAYS;
                    break;
                case 10:
                    tro = TicketRangeOption.TEN_DRAWS;
                    break;
                case 20:
                    tro = TicketRangeOption.TWENTY_DRAWS;
                    break;
                case 50:
                    tro = TicketRangeOption.FIFTY_DRAWS;
                    break;
                default:
                    break;
            }
            return tro;
        }
        return null;
    }

    /**
     * Also used for Napi Mazli tickets. Only 1 draw (ONE_WEEK_LOTTO) and 5 draws
     * (FIVE_WEEKS_LOTTO) map to a range, and every other count gives null.
     */
    private TicketRangeOption getPromoSpecifiedLottoTicketRangeOption(SpecPromo autoPromo) {
        if (autoPromo != null) {
            TicketRangeOption tro = null;
            switch (autoPromo.getNumberOfDraws()) {
                case 1:
                    tro = TicketRangeOption.ONE_WEEK_LOTTO;
                    break;
                case 5:
                    tro = TicketRangeOption.FIVE_WEEKS_LOTTO;
                    break;
                default:
                    break;
            }
            return tro;
        }
        return null;
    }

    /**
     * The selector replaces the container without a back stack entry, so it sits below every later
     * entry.
     */
    private void startTicketTypeSelector(boolean originatingFromStorage) {
        Fragment nextFragment = TicketSelectFragment.newInstance(this.gameType);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, nextFragment)
                .commit();
        // With a stored ticket, the intent's ticket is opened 200 ms later on top under
        // BACKSTACK_NAME_SELECTOR, so pressing back returns to the selector. The class passed
        // along is ignored because originatingFromStorage is true.
        if (originatingFromStorage) {
            // Open the stored ticket shortly after the selector has been shown
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ticket = (Ticket) getIntent().getSerializableExtra("ticket");
                    startTicketFragment(ticket.getClass(), true, BACKSTACK_NAME_SELECTOR, true, null, 0, null);
                }
            }, 200);
        }
    }


    /**
     * Every call adds a back stack entry, so getBackStackEntryCount in onBackPressed counts the
     * screens shown through here. With stackUp false, the platform slide-in-left animation is used
     * for entering as well as popping.
     */
    private void showFragment(Fragment nextFragment, boolean animate, String backStackName, boolean stackUp) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (animate) {
            if (stackUp) {
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            } else {
                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        }

        if (backStackName != null) {
            transaction.addToBackStack(backStackName);
        } else {
            // A null name is replaced so that getName on the top entry is never null for the
            // equals calls in onBackPressed.
            transaction.addToBackStack("dummyName");
        }
        transaction.replace(R.id.container, nextFragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        // Sets the bound view fields to null before the activity is destroyed.
        ButterKnife.unbind(this);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Events posted while this activity is paused do not reach it. On registration, Otto also
        // passes the values from getTicket and getGameType to subscribers that are already
        // registered.
        ServiceLocator.bus().register(this);

        // The flag is cleared before posting, so the event is posted only once. This activity's
        // own onSmsSentEvent receives it.
        if (backFromSmsSending) {
            backFromSmsSending = false;
            ServiceLocator.bus().post(new SmsSentEvent());
        }
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause matches the registration in onResume.
        ServiceLocator.bus().unregister(this);

        super.onPause();
    }

    @Subscribe
    public void onTicketTypeSelected(TicketTypeSelectedEvent event) {
        OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(gameType.getTrackName()), TicketTypeUtils.formatTicketTypeName(this, event.getTicketClass()));
        startTicketFragment(event.getTicketClass(), true, BACKSTACK_NAME_TICKET_TYPE_SET, false,null, 0, null);
    }

    @Subscribe
    public void onPromoSelected(PromoSelectedEvent event) {
        Class<? extends Ticket> ticketType = gameType.getTicketOptions()[0];
        Field[] newFields = null;
        String backStackname = null;
        selectedPromo = event.getSelectedPromo();
        try {
            ticket = ticketType.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id_" + getString(ticket.getGameType().getTrackName()));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(ticket.getGameType().getTrackName()));
            OkoslottoApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_PROMOTION, bundle);

            switch (ticket.getGameType()) {
                case KENO:
                    KenoField[] kenofields = (KenoField[]) ticket.getFields();
                    newFields = kenofields;
                    // The Keno, Putto and Napi Mazli loops do not clamp the index, so the
                    // promotion's minimum field count must not exceed the number of fields.
                    for (int i = 0; i < selectedPromo.getMinTickNum(); i++) {
                        kenofields[i].setBet(selectedPromo.getBet());
                        kenofields[i].setCombinationType(null);
                        kenofields[i].setGameType(selectedPromo.getNumberOfPlayedNumbers());
                        kenofields[i].randomize();
                    }
                    break;
                case EUROJACKPOT:
                    EurojackpotField[] eurojackpotfields = (EurojackpotField[]) ticket.getFields();
                    for (int i = 0; i < selectedPromo.getMinTickNum(); ++i) {
                        eurojackpotfields[i].randomize();
                        eurojackpotfields[i].getFieldB().randomize();
                    }
                    newFields = eurojackpotfields;
                    break;
                case PUTTO:
                    PuttoField[] puttofields = (PuttoField[]) ticket.getFields();
                    newFields = puttofields;
                    for (int i = 0; i < selectedPromo.getMinTickNum(); i++) {
                        puttofields[i].setBet(selectedPromo.getBet());
                        puttofields[i].randomize();
                        puttofields[i].getFieldB().randomize();
                    }
                    break;
                case NAPIMAZLI:
                    NapiMazliField[] napiMazlifields = ((NapiMazliTicket) ticket).getNapiMazliFields();
                    newFields = napiMazlifields;
                    for (int i = 0; i < selectedPromo.getMinTickNum(); i++) {
                        napiMazlifields[i].setBet(selectedPromo.getBet());
                        napiMazlifields[i].randomize();
                    }
                    break;
                default:
                    newFields = ticket.getFields();
                    backStackname = "BACKSTACK_NAME_RANDOM_NUMBERS_SET";

                    // This loop is clamped. For example, a minimum of 3 on a two-field ticket
                    // randomizes only 2 fields.
                    for (int i = 0, count = Math.min(selectedPromo.getMinTickNum(), newFields.length); i < count; ++i) {
                        newFields[i].randomize();
                    }
                    break;
            }

            // promoJoker is only ever set to true here; it is not cleared.
            if (selectedPromo.hasJoker()) {
                promoJoker = true;
            }

            // fillTicketFields is the smaller of the promotion's minimum and the field count, for
            // example min(5, 4) = 4. Every game except the default case passes a null back stack
            // name, which becomes "dummyName".
            startTicketFragment(ticket.getClass(), true, backStackname, false, newFields, Math.min(selectedPromo.getMinTickNum(), ticket.getFields().length), selectedPromo);

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // A count of 1 means only the first pushed screen remains, since the selector is never on
        // the back stack. In the joker, favourite and Napi Mazli cases another activity is started
        // without popping that entry; only the SMS case also finishes this one.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1 && isJokerGame) {
            isJokerGame = false;
            Intent intent = new Intent(this, GamesActivity.class);
            intent.putExtra(EXTRA_GAMETYPE, GameType.JOKER);
            startActivity(intent);
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1 && isFavorite) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("favouriteBack", true);
            startActivity(intent);
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1 && isStartedFromSms) {
            Intent intent = new Intent(this, InfoActivity.class);
            intent.putExtra("smsBack", true);
            startActivity(intent);
            this.finish();
        } else if (gameType == GameType.NAPIMAZLI && getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            Intent intent = new Intent(this, GamesActivity.class);
            intent.putExtra(EXTRA_GAMETYPE, gameType);
            startActivity(intent);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // field is non-null only when the ticket's first field is a LottoCombinationField.
            LottoCombinationField field = ClassUtils.as(ticket.getFields()[0], LottoCombinationField.class);
            if (getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1)
                    .getName().equals(BACKSTACK_NAME_TICKET_COMPLETE)) {
                isNavigatedBackFromTicketFinalization = true;
            }

            FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
            // Leaving the fixed-numbers step turns combination mode off, so the next onNextPressed
            // treats the ticket as back on its first step.
            if (field != null && field.isCombinationMode() && (backStackEntry == null || backStackEntry.getName().equals(BACKSTACK_NAME_FIXED_NUMBERS_SET))) {
                field.setCombinationMode(false);
            }

            // Keep the combination numbers when leaving the finalization screen
            if(backStackEntry.getName().equals(BACKSTACK_NAME_TICKET_COMPLETE) && field != null && field.isCombinationMode() && field.getCombinationField().getSelectedNumbers() !=null) {

                // The numbers are copied into a new sorted set, so later changes to the field do
                // not alter savedCf.
                savedCf = new TreeSet<>();
                for (Integer i : field.getCombinationField().getSelectedNumbers()) {
                    savedCf.add(i);
                }
            }


            // popBackStack is asynchronous, so the entry is removed after this method returns.
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Otto calls these producers when a subscriber for Ticket or GameType registers while this
     * activity is registered.
     */
    @Produce
    public Ticket getTicket() {
        return ticket;
    }

    @Produce
    public GameType getGameType() {
        return gameType;
    }

    public SpecPromo getSelectedPromo() {
        return selectedPromo;
    }

    public TreeSet<Integer> getSavedCf() {
        return savedCf;
    }

    /**
     * This sets savedCf to null rather than to an empty set, so getSavedCf returns null
     * afterwards.
     */
    public void setSavedCfEmpty() {
        this.savedCf = null;
    }

    /**
     * Validates the ticket, then moves forward. A Lotto combination ticket still on its first step
     * is first switched to combination mode and shown its fixed-numbers step. Otherwise any DIRTY
     * field stops with an error, the default promotion may be offered, and navigateForward opens
     * finalization.
     */
    public void onNextPressed() {
        LottoCombinationField field = ClassUtils.as(ticket.getFields()[0], LottoCombinationField.class);
        if (field != null && !field.isCombinationMode()) {
            OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(ticket.getGameType().getTrackName()), getString(R.string.ga_jatekok_lotto_step1kombinacios_tovabb));
            field.setCombinationMode(true);
            showFragment(new SingleFieldTicketFragment(), true, BACKSTACK_NAME_FIXED_NUMBERS_SET, true);
            return;
        }

        // The first DIRTY field is reported through FieldDirtyEvent with its index, and the method
        // stops there.
        for (int i = 0; i < ticket.getFields().length; i++) {
            if (ticket.getFields()[i].getState() == Field.State.DIRTY) {
                ServiceLocator.bus().post(new FieldDirtyEvent(i));
                AlertDialogFragment.newInstance(R.string.title_error, R.string.dialog_message_invalid_field).show(getSupportFragmentManager(), null);
                return;
            }
        }

        // At least one field must be COMPLETE. For example, a ticket with only EMPTY fields gets
        // the invalid ticket dialog.
        if (Java8Support.StreamSupport.of(ticket.getFields()).filter(f -> f.getState() == Field.State.COMPLETE).count() == 0
                || Java8Support.StreamSupport.of(ticket.getFields()).filter(f -> f.getState() == Field.State.DIRTY).count() > 0) {
            AlertDialogFragment.newInstance(R.string.title_error, R.string.dialog_message_invalid_ticket).show(getSupportFragmentManager(), null);
            return;
        } else {
            // ADD_TO_CART is logged only on a first pass and, for Lotto combination tickets, only
            // in combination mode.
            if (!isNavigatedBackFromTicketFinalization && (field == null || field.isCombinationMode())) {
                Bundle item = OLTAnalytics.getGameItemBundle( getString(this.ticket.getGameType().getTrackName()), (double) this.ticket.getGameType().getBasePrice());
                Bundle itemWithQuantity = new Bundle(item);
                itemWithQuantity.putLong(FirebaseAnalytics.Param.QUANTITY, this.ticket.getQuantity());
                Bundle param = new Bundle();
                param.putString(FirebaseAnalytics.Param.CURRENCY, getString(R.string.firebaseAnalytics_huf_value));
                // The value is quantity times base price; for example, a quantity of 2 and a base
                // price of 300 give 600.
                param.putDouble(FirebaseAnalytics.Param.VALUE, this.ticket.getQuantity() * this.ticket.getGameType().getBasePrice());
                param.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{itemWithQuantity});
                OkoslottoApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, param);
            }

            if (this.ticket != null && this.ticket.getGameType() != null) {
                // The default promotion comes from the cached game info for this ticket's game.
                SpecPromo autoPromo = CacheService.INSTANCE.getGamesData().get(this.ticket.getGameType()).getDefaultSpecPromo();
                // The promotion is offered only for non-combination tickets, when no promotion has
                // been selected yet, and while the default promotion is inside its date window.
                if (!TicketTypeUtils.isCombinationTicket(this.ticket) && autoPromo != null && this.selectedPromo == null && DateUtils.checkIfPromotionAvailable(autoPromo.getStartTime(), autoPromo.getEndTime())) {

                    // Counts non-EMPTY fields. For example, with a promotion minimum of 3, one or
                    // two filled fields trigger the offer, while three or more skip it.
                    int validFields = 0;
                    for (Field field1 : this.ticket.getFields()) {
                        if (field1.getState() != Field.State.EMPTY) {
                            validFields++;
                        }
                    }
                    // Offer the default promotion when fewer fields are filled than it requires
                    if (validFields >= 1 && validFields < autoPromo.getMinTickNum()) {
                        // The dialog cannot be cancelled, so it ends through the callback. A false
                        // result applies the promotion, and a true result goes on unchanged.
                        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(R.string.dialog_action_title,
                                autoPromo.getAlertMessage(),
                                R.string.btn_skip,
                                R.string.btn_ok);
                        dialogFragment.setCancelable(false);

                        dialogFragment.setCallback(res -> {
                            if (!res) {
                                dialogFragment.dismiss();

                                // The existing ticket is changed in place. Only EMPTY fields among
                                // the first minimum-count fields are randomized, so the user's
                                // picks stay, but the bet (and for Keno the game settings) is
                                // applied to all of them. fields stays null for Eurojackpot and
                                // Putto.
                                Field[] fields = null;
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id_" + getString(this.ticket.getGameType().getTrackName()));
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(this.ticket.getGameType().getTrackName()));
                                OkoslottoApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_PROMOTION, bundle);
                                switch (this.ticket.getGameType()) {
                                    case KENO:
                                        KenoField[] kenoFields = (KenoField[]) this.ticket.getFields();
                                        fields = kenoFields;
                                        // Keno example: with a minimum of 3 and only field 0
                                        // filled, fields 0 to 2 all get the promotion's bet, and
                                        // only fields 1 and 2 are randomized.
                                        for (int i = 0; i < autoPromo.getMinTickNum(); i++) {
                                            kenoFields[i].setBet(autoPromo.getBet());
                                            kenoFields[i].setCombinationType(null);
                                            kenoFields[i].setGameType(autoPromo.getNumberOfPlayedNumbers());
                                            if (kenoFields[i].getState() == Field.State.EMPTY) {
                                                kenoFields[i].randomize();
                                            }
                                        }
                                        break;
                                    case EUROJACKPOT:
                                        EurojackpotField[] eurojackpotFields = (EurojackpotField[]) this.ticket.getFields();

                                        for (int i = 0; i < autoPromo.getMinTickNum(); i++) {
                                            if (eurojackpotFields[i].getState() == Field.State.EMPTY) {
                                                eurojackpotFields[i].randomize();
                                                eurojackpotFields[i].getFieldB().randomize();
                                            }
                                        }
                                        break;
                                    case PUTTO:
                                        PuttoField[] puttoFields = (PuttoField[]) this.ticket.getFields();
                                        for (int i = 0; i < autoPromo.getMinTickNum(); i++) {
                                            puttoFields[i].setBet(autoPromo.getBet());

                                            if (puttoFields[i].getState() == Field.State.EMPTY) {
                                                puttoFields[i].randomize();
                                                puttoFields[i].getFieldB().randomize();
                                            }
                                        }
                                        break;
                                    case NAPIMAZLI:
                                        NapiMazliField[] napiMazliFields = ((NapiMazliTicket) this.ticket).getNapiMazliFields();
                                        fields = napiMazliFields;
                                        for (int i = 0; i < autoPromo.getMinTickNum(); i++) {
                                            napiMazliFields[i].setBet(autoPromo.getBet());
                                            if (napiMazliFields[i].getState() == Field.State.EMPTY) {
                                                napiMazliFields[i].randomize();
                                            }
                                        }
                                        break;
                                    default:
                                        fields = this.ticket.getFields();
                                        for (int i = 0, count = Math.min(autoPromo.getMinTickNum(), fields.length); i < count; ++i) {
                                            if (fields[i].getState() == Field.State.EMPTY) {
                                                fields[i].randomize();
                                            }
                                        }
                                        break;
                                }
                                if (autoPromo.hasJoker()) {
                                    this.promoJoker = true;
                                }

                                // The normal back handling runs first, which in the generic case
                                // pops the top entry. startTicketFragment then shows the same
                                // ticket object again under "defaultPromo", with the promotion's
                                // range.
                                onBackPressed();

                                startTicketFragment(this.ticket.getClass(), true, "defaultPromo", true, fields, Math.min(autoPromo.getMinTickNum(), this.ticket.getFields().length), autoPromo);

                            } else {

                                navigateForward(field);
                            }
                        });
                        dialogFragment.show(getSupportFragmentManager(), null);
                    } else {
                        navigateForward(field);
                    }
                } else {
                    navigateForward(field);
                }
            } else {
                navigateForward(field);
            }
        }
    }

    /**
     * Logs analytics by kind of ticket (a Lotto combination field, another combination ticket, or
     * a normal ticket), then always pushes finalization under BACKSTACK_NAME_TICKET_COMPLETE,
     * which is the name onBackPressed checks.
     */
    private void navigateForward(LottoCombinationField lcf) {
        if (lcf != null) {
            OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(this.ticket.getGameType().getTrackName()), String.format(getString(R.string.ga_jatekok_picker_lotto_combination), lcf.getCombinationField().getSelectedCount()));
            OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(this.ticket.getGameType().getTrackName()), getString(R.string.ga_jatekok_lotto_step2kombinacios_tovabb));
        } else if (this.ticket instanceof EurojackpotCombinationTicket || this.ticket instanceof KenoCombinationTicket || this.ticket instanceof PuttoCombinationTicket) {
            OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(this.ticket.getGameType().getTrackName()), getString(R.string.ga_jatekok_lotto_kombinacios_tovabb));
            // Only Putto fields pass the check in analyticPuttoLoop, so Eurojackpot and Keno
            // combination tickets log nothing there.
            analyticPuttoLoop(false, getString(R.string.ga_jatekok_kombinacios_tet));
            if (this.ticket instanceof PuttoCombinationTicket) {
                // The count is formatted with an "x" suffix; for example, 3 used fields give "3x".
                OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(this.ticket.getGameType().getTrackName()), getString(R.string.ga_jatekok_megjatszottszamok, countUsedFields() + "x"));
            }
            if (this.ticket instanceof EurojackpotCombinationTicket) {
                OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(this.ticket.getGameType().getTrackName()), String.format(getString(R.string.ga_jatekok_picker_euro_a), this.ticket.getFields()[0].getSelectedCount()));
                OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(this.ticket.getGameType().getTrackName()), String.format(getString(R.string.ga_jatekok_picker_euro_b), ((EurojackpotField) this.ticket.getFields()[0]).getFieldB().getSelectedCount()));
            }
            if (this.ticket instanceof KenoCombinationTicket) {
                OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(this.ticket.getGameType().getTrackName()), String.format(getString(R.string.ga_jatekok_kombinacios_tet), ((KenoField) this.ticket.getFields()[0]).getBet()));
                OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(GameType.KENO.getTrackName()), String.format(getString(R.string.ga_jatekok_keno_kombinacios_jatektipus), ((KenoField) this.ticket.getFields()[0]).getGameType()));
                OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(GameType.KENO.getTrackName()), String.format(getString(R.string.ga_jatekok_keno_jelolesek), ((KenoField) this.ticket.getFields()[0]).getCombinationType()));
            }
        } else {
            OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(this.ticket.getGameType().getTrackName()), getString(R.string.ga_jatekok_tovabb));
            OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(this.ticket.getGameType().getTrackName()), getString(R.string.ga_jatekok_megjatszottszamok, countUsedFields() + "x"));
            if (this.ticket instanceof PuttoNormalTicket) {
                analyticPuttoLoop(true, getString(R.string.ga_jatekok_tet));
            }
        }
        showFragment(TicketFinalizationFragment.newInstance(true, true), true, BACKSTACK_NAME_TICKET_COMPLETE, true);
    }

    /**
     * For each Putto field with at least one selected number, logs its bet through analyticString.
     * For combination tickets (normalTicket false) it first logs the size of field B.
     */
    private void analyticPuttoLoop(boolean normalTicket, String analyticString) {
        for (Field field : this.ticket.getFields()) {
            if (field.getSelectedCount() != 0 && (field instanceof PuttoField)) {
                if (!normalTicket) {
                    OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(this.ticket.getGameType().getTrackName()), String.format(getString(R.string.ga_jatekok_picker_euro_b), ((PuttoField) field).getFieldB().getSelectedCount()));
                }
                OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(this.ticket.getGameType().getTrackName()), String.format(analyticString, ((PuttoField) field).getBet()));
            }
        }
    }

    /**
     * Counts fields with any selected numbers, whatever their State.
     */
    private int countUsedFields() {
        int counter = 0;
        for (Field field : this.ticket.getFields()) {
            if (!(field.getSelectedNumbers().isEmpty())) {
                counter++;
            }
        }
        return counter;
    }

    @Subscribe
    public void onSmsSentEvent(SmsSentEvent event) {
        Intent intent = new Intent(this, BannerActivity.class);
        intent.putExtra(EXTRA_GAMETYPE, ticket.getGameType());
        startActivity(intent);
        finish();
    }

    public void setBackFromSmsSending(boolean backFromSmsSending) {
        this.backFromSmsSending = backFromSmsSending;
    }

    @Subscribe
    public void onPushMessage(PushEvent event) {
        showPushAlert(event);
    }

    public boolean isJokerGame() {
        return isJokerGame;
    }

    /**
     * This class only stores and returns fixNumbers; nothing here reads it.
     */
    public int getFixNumbers() {
        return fixNumbers;
    }

    public void setFixNumbers(int fixNumbers) {
        this.fixNumbers = fixNumbers;
    }

    public boolean isPromoJoker() {
        return promoJoker;
    }
}
