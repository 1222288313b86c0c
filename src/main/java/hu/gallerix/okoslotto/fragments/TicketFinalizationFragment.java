/*
 * Runs the last step of building a ticket held by TicketActivity: it shows the ticket's complete
 * fields, lets the user switch or edit the joker, pick the draw range and payment mode, store the
 * ticket as a favorite, and send it by SMS. onViewCreated takes the ticket from the activity and
 * computes completeFields, which onResume then uses to decide which buttons to hide. The joker,
 * range and input handlers change the ticket and then call updateJokerNumbers,
 * updateFavoriteToggleButton and updatePrice to bring the views back in line. When code sets the
 * joker switch or the favorite toggle itself, it first puts a tag on the view so the change
 * listener skips that one event. Sending runs from onSendClick through an optional push opt-in
 * dialog and the showSms confirmation to sendSms or sendMessageUpperThanKitKat, with permission
 * checks routed through TicketFinalizationFragmentPermissionsDispatcher.
 */
package hu.gallerix.okoslotto.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Telephony;
import android.telephony.SubscriptionManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.activities.TicketActivity;
import hu.gallerix.okoslotto.dialogs.AlertDialogFragment;
import hu.gallerix.okoslotto.dialogs.InputDialogFragment;
import hu.gallerix.okoslotto.dialogs.PermissionDialogFactory;
import hu.gallerix.okoslotto.events.SelectFirstEmptyFieldEvent;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.favorite.FavoriteItem;
import hu.gallerix.okoslotto.model.favorite.SmsItem;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.game.PaymentMode;
import hu.gallerix.okoslotto.model.game.TicketRangeOption;
import hu.gallerix.okoslotto.model.ticket.TicketType;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.model.ticket.keno.KenoField;
import hu.gallerix.okoslotto.model.ticket.lotto.LottoCombinationField;
import hu.gallerix.okoslotto.model.ticket.napi_mazli.NapiMazliField;
import hu.gallerix.okoslotto.model.ticket.putto.PuttoField;
import hu.gallerix.okoslotto.model.widgets.CircleView;
import hu.gallerix.okoslotto.model.widgets.DrawView;
import hu.gallerix.okoslotto.model.widgets.NapiMazliDrawView;
import hu.gallerix.okoslotto.model.widgets.StaticList;
import hu.gallerix.okoslotto.services.CacheService;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.support.Java8Support;
import hu.gallerix.okoslotto.utils.ClassUtils;
import hu.gallerix.okoslotto.utils.DateUtils;
import hu.gallerix.okoslotto.utils.SmsUtils;
import hu.gallerix.okoslotto.utils.TextUtil;
import hu.gallerix.okoslotto.utils.TicketTypeUtils;
import hu.gallerix.okoslotto.utils.TokenProvider;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.apache.commons.lang3.SerializationUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;

/**
 * Implements InputDialogFragment.Listener so the joker dialog opened in onJokerNumbersClick
 * reports the typed text back through onInputFinished.
 */
public class TicketFinalizationFragment extends Fragment implements InputDialogFragment.Listener {

    /**
     * Argument key for the promo flag that newInstance stores in the fragment's arguments.
     */
    public static final String PROMO_NEEDED = "promoNeeded";
    public static final String TAG = TicketFinalizationFragment.class.getCanonicalName();
    /**
     * Argument key for the flag read in onCreate; when it is false, onResume hides addMoreFields.
     */
    public static final String EXTRA_SHOW_ADD_MORE_FIELDS_BUTTON = "showAddMoreFieldsButton";

    /**
     * All joker-related rows; they are hidden as a group when the ticket has the joker disabled or
     * the joker game is closed.
     */
    View[] jokerViews;
    DrawView firstField;
    NapiMazliDrawView napiMazliDrawView;
    DrawView combinationField;
    TextView moreNumbers;
    StaticList moreNumbersList;
    Button addMoreFields;
    SwitchCompat jokerSwitch;
    Button editJoker;
    CircleView jokerNumbers;
    Spinner rangeSpinner;
    Spinner paymentModeSpinner;
    TextView priceText;
    TextView favoriteToggleText;
    ToggleButton favoriteToggleButton;
    LinearLayout saveFavoriteView;
    TextView headerRange;
    TextView betText_1;
    Button sendButton;
    /**
     * Assigned in onViewCreated from activity.getTicket(); the handlers below read it and change
     * its joker and selected range directly.
     */
    private Ticket ticket;
    /**
     * Copied from the arguments in onCreate; stays false when there are no arguments.
     */
    private boolean showAddMoreFieldsButton;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; used to defer the bus event in onAddMoreFieldsClick.
     */
    private Handler mHandler = new Handler();
    /**
     * Fields of the ticket whose state is COMPLETE, in ticket order; filled in onViewCreated, so
     * onResume relies on onViewCreated having run first.
     */
    private List<Field> completeFields;
    /**
     * One editor kept for the fragment's lifetime and reused by every payment mode selection.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPref;
    /**
     * Stores the payment mode spinner position, not the mode itself, so the meaning of a saved
     * value follows the order of PaymentMode.values().
     */
    private final String SELECTED_PAYMENT_MODE_PREF = "lotto_payment_mode";

    /**
     * Same as newInstance(false, false): no add-more-fields button and no promo flag.
     */
    public static TicketFinalizationFragment newInstance() {
        return newInstance(false, false);
    }

    /**
     * Both flags travel in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static TicketFinalizationFragment newInstance(boolean showAddMoreFieldsButton, boolean promoNeeded) {
        TicketFinalizationFragment fragment = new TicketFinalizationFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_SHOW_ADD_MORE_FIELDS_BUTTON, showAddMoreFieldsButton);
        args.putBoolean(PROMO_NEEDED, promoNeeded);
        fragment.setArguments(args);
        return fragment;
    }

    public TicketFinalizationFragment() {
        // Required empty public constructor
    }

    /**
     * Opens the default shared preferences before any view exists, because onStart reads the saved
     * payment mode from sharedPref and onPaymentModeSelected writes through editor.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sharedPref.edit();
        // apply on a fresh editor with nothing put into it writes nothing.
        editor.apply();

        Bundle args = getArguments();
        if (args != null) {
            showAddMoreFieldsButton = args.getBoolean(EXTRA_SHOW_ADD_MORE_FIELDS_BUTTON, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_ticket_finalization, container, false);
        // Binding has to happen before any view field is used; the next line already relies on
        // jokerNumbers being set.
        ButterKnife.bind(this, view);
        jokerNumbers.setColorOverride(getResources().getColor(R.color.neutral_100));
        return view;
    }

    /**
     * Runs after onViewCreated, so the saved payment mode position replaces the selection of 1
     * made there; 1 is also the fallback when nothing has been saved yet.
     */
    @Override
    public void onStart() {
        super.onStart();
        //read from pref lotto payment mode
        paymentModeSpinner.setSelection(this.sharedPref.getInt(SELECTED_PAYMENT_MODE_PREF, 1));
    }

    /**
     * Reads ticket and completeFields, both set in onViewCreated, and runs again each time the
     * screen comes back to the foreground, so a joker game that closed in the meantime is picked
     * up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The screen name is the finalization format string filled with the game's track name, and
        // the same name goes to both analytics back ends.
        OLTAnalytics.trackScreen(String.format(getString(R.string.ga_jatekok_veglegesites), getString(ticket.getGameType().getTrackName())));
        OLTAnalytics.trackFirebaseScreen(String.format(getString(R.string.ga_jatekok_veglegesites), getString(ticket.getGameType().getTrackName())), "TicketFinalizationFragment");
        // Repeats the bet text set in onViewCreated each time the screen resumes.
        if(this.ticket != null && this.ticket.getGameType() != null)
            this.setBetText(this.ticket.getGameType(), betText_1);
        // Hides the joker rows when the joker game is not open at this moment, even if the ticket
        // itself allows a joker.
        if (!DateUtils.isGameOpenRightNow(GameType.JOKER)) {
            for (View jokerView : jokerViews) {
                jokerView.setVisibility(View.GONE);
            }
        }

        // Hidden when the flag is off, or when every field is complete and there is nothing to
        // add. For example, 3 fields with 3 complete hides the button.
        if (!showAddMoreFieldsButton || completeFields.size() == ticket.getFields().length) {
            addMoreFields.setVisibility(View.GONE);
        }
        // Hides the toggle for extra numbers when there is exactly one complete field; this
        // overrides onViewCreated, which shows it for non-combination and PUTTO tickets, so a
        // PUTTO ticket with one complete field ends up without it.
        if (completeFields.size() == 1) {
            moreNumbers.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Releases the two draw views while their fields still point at them; ButterKnife.unbind then
     * sets every bound field to null, so code that runs after this, such as a dialog callback,
     * finds null views.
     */
    @Override
    public void onDestroyView() {
        firstField.unbind();
        combinationField.unbind();
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host activity has to be a TicketActivity; any other host fails this cast.
        final TicketActivity activity = (TicketActivity) getActivity();
        Log.d(TAG, "FinalizationFragment onViewCreated");

        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(R.string.title_ticket_finalization);
        }
        this.ticket = activity.getTicket();
        // Shows the bet of the ticket's first field for KENO and PUTTO tickets.
        if(this.ticket != null && this.ticket.getGameType() != null)
            this.setBetText(this.ticket.getGameType(), betText_1);
        // When the ticket does not allow a joker, every joker row is removed from the layout;
        // onResume can hide them again for a closed joker game but never shows them.
        if (!ticket.isJokerEnabled()) {
            for (View jokerView : jokerViews) {
                jokerView.setVisibility(View.GONE);
            }
        }
        // Tints the switch with the game's primary color, resolved from its color resource.
        jokerSwitch.setButtonTintList(ColorStateList.valueOf(getResources().getColor(ticket.getGameType().getPrimaryColor())));

        // PUTTO, KENO and NAPIMAZLI tickets get one header string above the range spinner, and
        // every other game type gets the other.
        headerRange.setText(getString(ticket.getGameType() == GameType.PUTTO
                || ticket.getGameType() == GameType.KENO || ticket.getGameType() == GameType.NAPIMAZLI ? R.string.header_range_sorsolasok : R.string.header_range_jatektipus));
        // Keeps only COMPLETE fields, so empty or partly filled fields never reach the views; for
        // example, a ticket with fields COMPLETE, EMPTY, COMPLETE gives a list of two.
        completeFields = Java8Support.StreamSupport.of(ticket.getFields())
                .filter(f -> f.getState() == Field.State.COMPLETE)
                .collect(Collectors.toList());
        // With no complete field, none of the field views is filled and they keep their layout
        // visibility.
        if (completeFields.size() > 0) {
            // NAPIMAZLI shows its first complete field in the dedicated napiMazliDrawView and
            // hides the general firstField.
            if(ticket.getGameType() == GameType.NAPIMAZLI) {
                napiMazliDrawView.setVisibility(View.VISIBLE);
                firstField.setVisibility(View.GONE);
                // Margins go on the sides and bottom only, using margin_standard cut down to whole
                // pixels.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int margin = (int) getActivity().getResources().getDimension(R.dimen.margin_standard);
                layoutParams.setMargins(margin, 0, margin, margin);
                this.napiMazliDrawView.setLayoutParams(layoutParams);
                this.napiMazliDrawView.setDrawNumberTitle(R.string.title_ticket_finalization);

                this.napiMazliDrawView.setDrawNumberTitleStyle(R.style.body_xl18_medium);
                // For this game type the first complete field is read as a NapiMazliField; its
                // bet, year, month, day and symbol id fill the view.
                NapiMazliField napiMazliField = ClassUtils.as(completeFields.get(0), NapiMazliField.class);
                this.napiMazliDrawView.setBet(napiMazliField.getBet());
                this.napiMazliDrawView.setYear(napiMazliField.getYear());
                this.napiMazliDrawView.setDateText(napiMazliField.getMonth(), napiMazliField.getDay());
                // The symbol id is mapped both to a name string and to a drawable through
                // NapiMazliDrawView's static mappings.
                String fieldNameText = this.getContext().getString(NapiMazliDrawView.mapFieldIdToNameResId(napiMazliField.getSymbolId()));
                this.napiMazliDrawView.setFieldIdAndName(napiMazliField.getSymbolId(), fieldNameText);
                this.napiMazliDrawView.setFieldSymbol(NapiMazliDrawView.mapFieldIdToResId(napiMazliField.getSymbolId()));
            } else {
                // A non-null result marks a combination ticket: its fixed numbers go into
                // firstField and its combination numbers into combinationField below.
                LottoCombinationField lottoCombinationField = ClassUtils.as(completeFields.get(0), LottoCombinationField.class);

                firstField.init(ticket.getGameType(), completeFields.get(0));
                // Combination tickets title firstField as fixed numbers; all others reuse the
                // screen title.
                firstField.setTitle(lottoCombinationField != null ? R.string.header_fix_numbers : R.string.title_ticket_finalization);
                firstField.setTitleStyle(R.style.body_xl18_medium);
                firstField.setVisibility(View.VISIBLE);
                // EUROJACKPOT circles are filled and bordered with the game's primary color and
                // circle A's text uses its text color; PUTTO only recolors the border of circle B.
                if (ticket.getGameType() == GameType.EUROJACKPOT) {
                    firstField.setCircleViewColorOverride(ResourcesCompat.getColor(getResources(), GameType.EUROJACKPOT.getPrimaryColor(), null));
                    firstField.setCircleViewBorderColorOverride(ResourcesCompat.getColor(getResources(), GameType.EUROJACKPOT.getPrimaryColor(), null));
                    firstField.getCircleViewA().setTextColorOverride(ResourcesCompat.getColor(getResources(), GameType.EUROJACKPOT.getTextColor(), null));
                } else if (ticket.getGameType() == GameType.PUTTO) {
                    firstField.getCircleViewB().setBorderColorOverride(ResourcesCompat.getColor(getResources(), ticket.getGameType().getPrimaryColor(), null));
                }

                // combinationField is filled and shown only for combination tickets; otherwise it
                // keeps its layout visibility.
                if (lottoCombinationField != null) {
                    combinationField.init(ticket.getGameType(), lottoCombinationField.getCombinationField());
                    combinationField.setTitle(R.string.header_combination_numbers);
                    combinationField.setTitleStyle(R.style.body_xl18_medium);
                    combinationField.setVisibility(View.VISIBLE);
                }
            }

            // Every complete field after the first goes into the expandable list, in ticket order,
            // since the first is already shown above.
            if (completeFields.size() > 1) {
                // skip(1) lines the list up with MoreNumbersAdapter's positions: adapter position
                // 0 holds the second complete field of the ticket.
                moreNumbersList.setAdapter(new TicketFinalizationFragment.MoreNumbersAdapter(ticket, StreamSupport.stream(completeFields)
                        .skip(1)
                        .collect(Collectors.toList())));
                moreNumbers.setVisibility(View.VISIBLE);
            }

            // Reads the TicketType annotation of the ticket's class; a class without it reaches
            // this branch only as a PUTTO ticket.
            if ((ticket.getClass().getAnnotation(TicketType.class) != null &&
                    !ticket.getClass().getAnnotation(TicketType.class).isCombinationMode()) || ticket.getGameType() == GameType.PUTTO) {
                //show more numbers for non-combination tickets and for Putto
                moreNumbers.setVisibility(View.VISIBLE);
            }

        }

        // Set button background correctly
        Drawable addMoreFieldsDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.green_outlined, null);
        // The outlined add button is tinted with the game's secondary color; the send button below
        // uses the primary color instead.
        addMoreFieldsDrawable.setTint(ResourcesCompat.getColor(getResources(), ticket.getGameType().getSecondaryColor(), null));
        addMoreFields.setBackground(addMoreFieldsDrawable);

        // Set button background correctly
        Drawable sendDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.games_button_selector, null);
        sendDrawable.setTint(ResourcesCompat.getColor(getResources(), ticket.getGameType().getPrimaryColor(), null));
        sendButton.setBackground(sendDrawable);

        // Loads its own copy of the outlined drawable with the same secondary tint as
        // addMoreFields.
        Drawable editJokerDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.green_outlined, null);
        editJokerDrawable.setTint(ResourcesCompat.getColor(getResources(), ticket.getGameType().getSecondaryColor(), null));
        editJoker.setBackground(editJokerDrawable);

        // The adapter is built from the same list that onRangeSelected indexes, so spinner
        // positions and range options line up.
        rangeSpinner.setAdapter(new TicketFinalizationFragment.RangeAdapter(activity, ticket.getRangeOptions(), ticket.getGameType()));
        // Selects the ticket's current range; passing false turns off the selection animation.
        rangeSpinner.setSelection(ticket.getRangeOptions().indexOf(ticket.getSelectedRange()), false);
        // With a single range option there is nothing to choose, so the spinner is disabled.
        rangeSpinner.setEnabled(ticket.getRangeOptions().size() > 1);
        paymentModeSpinner.setAdapter(new TicketFinalizationFragment.PaymentModeAdapter(activity));
        // This default position 1 is replaced in onStart by the saved position, when one exists.
        paymentModeSpinner.setSelection(1);

        // For a joker game or a promo joker, a ticket without a joker gets a random one here, so
        // the switch below comes up checked.
        if ((activity.isJokerGame() || activity.isPromoJoker()) && TextUtils.isEmpty(ticket.getJoker())) {
            ticket.randomizeJoker();
        }

        // Matches the switch to whether the ticket now has a joker; the tag set inside keeps
        // onJokerChecked from acting on this change.
        updateJokerCheckbox(!TextUtils.isEmpty(ticket.getJoker()));
        // These three refresh calls run again after every later joker, range or typed joker
        // change.
        updateJokerNumbers();
        updateFavoriteToggleButton();
        updatePrice();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        TicketFinalizationFragmentPermissionsDispatcher.onRequestPermissionsResult(TicketFinalizationFragment.this, requestCode, grantResults);
    }

    /**
     * Opens the input dialog seeded with the current joker and limited to numeric input; the typed
     * text comes back through onInputFinished because this fragment is set as its listener.
     */
    public void onJokerNumbersClick(View view) {
        InputDialogFragment fragment = InputDialogFragment.newInstance(ticket.getJoker(), R.string.title_joker, R.string.header_joker_dialog, InputType.TYPE_CLASS_NUMBER, 6);
        fragment.setListener(this);
        fragment.show(getParentFragmentManager(), "joker");
    }

    /**
     * Toggles the list of extra complete fields and flips label and arrow to match: when the list
     * was visible it becomes GONE, the label reads show_more_numbers and the open arrow is shown.
     */
    public void onMoreNumbersClick(View view) {
        OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(ticket.getGameType().getTrackName()), getString(R.string.ga_jatekok_veglegesites_tovabbi_szamok));
        boolean isVisible = moreNumbersList.getVisibility() == View.VISIBLE;
        moreNumbersList.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        moreNumbers.setText(isVisible ? R.string.show_more_numbers : R.string.hide_more_numbers);
        moreNumbers.setCompoundDrawablesWithIntrinsicBounds(0, 0, isVisible ? R.drawable.expander_open_holo_light : R.drawable.expander_close_holo_light, 0);
    }

    /**
     * Leaves this screen by popping the back stack and asks, over the bus, for the first EMPTY
     * field to be selected; when no field is empty only the pop happens.
     */
    public void onAddMoreFieldsClick(View view) {
        OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(ticket.getGameType().getTrackName()), getString(R.string.ga_jatekok_veglegesites_tovabbi_mezok));
        // popBackStack is asynchronous: the pop is queued, not done before the loop below.
        getParentFragmentManager().popBackStack();

        for (int i = 0; i < ticket.getFields().length; i++) {
            if (ticket.getFields()[i].getState() == Field.State.EMPTY) {
                final int position = i;

                // Posting defers the bus event until after this click handler returns; for
                // example, with fields COMPLETE, EMPTY, EMPTY the event carries position 1.
                mHandler.post(() -> {
                    Log.d(TAG, "FinalizationFragment onAddMoreFieldsClick " + position);
                    ServiceLocator.bus().post(new SelectFirstEmptyFieldEvent(position));
                });

                // Stops at the first empty field, so at most one event is sent.
                break;
            }
        }
    }

    /**
     * Stores the chosen range on the ticket, then refreshes the favorite toggle and the price;
     * returns without effect when no ticket has been set yet.
     */
    public void onRangeSelected(int pos) {
        if (ticket == null) {
            return;
        }

        // pos is the adapter position, which equals the index in getRangeOptions because
        // RangeAdapter is built from that list.
        TicketRangeOption range = ticket.getRangeOptions().get(pos);
        ticket.setSelectedRange(range);

        updateFavoriteToggleButton();
        updatePrice();
    }

    /**
     * Saves the adapter position so onStart can restore it the next time the screen starts.
     */
    public void onPaymentModeSelected(int pos) {
        //save lotto payment mode to pref
        editor.putInt(SELECTED_PAYMENT_MODE_PREF, pos);
        // commit writes synchronously on the calling thread, unlike apply.
        editor.commit();
    }

    /**
     * Turning the switch on gives the ticket a random joker when it has none, turning it off
     * clears the joker, and either way the joker circles, favorite toggle and price are refreshed.
     */
    public void onJokerChecked(boolean checked) {
        // We had set the checkbox state programmatically so just restore state
        if (jokerSwitch.getTag() != null) {
            jokerSwitch.setTag(null);
            return;
        }

        // While the joker game is closed, checking the switch only shows a message and returns
        // before the ticket is changed.
        if (checked && !DateUtils.isGameOpenRightNow(GameType.JOKER)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.message_joker_closed), Toast.LENGTH_LONG).show();
            return;
        }

        // A joker already on the ticket, for example one typed in earlier, is kept when the switch
        // is turned on.
        if (checked && TextUtils.isEmpty(ticket.getJoker())) {
            ticket.randomizeJoker();
        }

        // A null joker hides the joker circles and the edit button in updateJokerNumbers and
        // leaves the circles unfilled.
        if (!checked) {
            ticket.setJoker(null);
        }

        updateJokerNumbers();
        updateFavoriteToggleButton();
        updatePrice();
    }

    /**
     * A click anywhere on the favorite row flips the toggle, and the change listener then runs
     * onFavoriteChecked as it would for a direct tap.
     */
    public void onFavoriteLayoutClicked(View view) {
        favoriteToggleButton.setChecked(!favoriteToggleButton.isChecked());
    }

    /**
     * Checked stores a favorite and logs it to both analytics back ends; unchecked removes the
     * favorite found for the current ticket.
     */
    public void onFavoriteChecked(boolean checked) {
        // We had set the checkbox state programmatically so just restore state
        if (favoriteToggleButton.getTag() != null) {
            favoriteToggleButton.setTag(null);
            return;
        }
        // A ticket class without the TicketType annotation counts as normal, not combination.
        boolean isCombination = ticket.getClass().getAnnotation(TicketType.class) != null
                && ticket.getClass().getAnnotation(TicketType.class).isCombinationMode();
        if (checked) {
            favoriteToggleText.setText(R.string.text_favorite_saved);
            favoriteToggleText.setTextColor(getResources().getColor(R.color.primary));
            //Log event added to favorites
            Bundle pAnalyticBundle = new Bundle();
            pAnalyticBundle.putString(getString(R.string.firebaseAnalytics_game_name_parameter),getString(ticket.getGameType().getTrackName()));
            OkoslottoApplication.firebaseAnalytics.logEvent(getString(R.string.firebaseAnalytics_added_to_favourites_event),pAnalyticBundle);
            // SerializationUtils.clone makes a deep copy through Java serialization, so later
            // edits on this screen do not change the saved favorite; the ticket and everything it
            // holds have to be Serializable.
            CacheService.INSTANCE.addFavorite(new FavoriteItem(SerializationUtils.clone(ticket)));
            // The label joins the game name, combination or normal, the range multiplier and, when
            // a joker is set, a joker suffix, separated by " - ".
            OLTAnalytics.trackEvent(getString(R.string.ga_kedvencek), getString(R.string.ga_jatekok_veglegesites_kedvencekhez_adas),
                    getString(ticket.getGameType().getTrackName()) + " - " +
                            (isCombination ? getString(R.string.ga_combination) : getString(R.string.ga_normal)) + " - " +
                            String.format(getContext().getString(R.string.ga_jatekok_veglegesites_sorsolasok), ticket.getSelectedRange().getMultiplier() + "") +
                            (ticket.getJoker() != null ? " " + getContext().getString(R.string.ga_fav_joker) : ""));
        } else {
            favoriteToggleText.setText(R.string.text_save_favorite);
            favoriteToggleText.setTextColor(getResources().getColor(R.color.neutral_500));
            // Deletes whatever getFavoriteByTicket finds for the ticket as it is now.
            CacheService.INSTANCE.deleteFavorite(CacheService.INSTANCE.getFavoriteByTicket(ticket));
        }
    }

    /**
     * Re-queries the cache after each change to the ticket, because whether it counts as a
     * favorite is looked up by the ticket itself.
     */
    private void updateFavoriteToggleButton() {
        final boolean isFavorite = CacheService.INSTANCE.getFavoriteByTicket(ticket) != null;
        // The tag is set only when the state really changes: setChecked with an unchanged state
        // fires no listener, so a tag set then would stay and make the next user tap be ignored.
        if (favoriteToggleButton != null && favoriteToggleButton.isChecked() != isFavorite) {
            favoriteToggleButton.setTag(favoriteToggleButton);
            favoriteToggleButton.setChecked(isFavorite);
        }
    }

    /**
     * Shows the ticket's current price formatted as money; for NAPIMAZLI the text also takes the
     * game's secondary color.
     */
    private void updatePrice() {
        // Null check to avoid a crash
        if (priceText != null) {
            priceText.setText(TextUtil.formatMoney(ticket.getPrice()));
            if (ticket.getGameType() == GameType.NAPIMAZLI) {
                this.priceText.setTextColor(ResourcesCompat.getColor(getContext().getResources(), GameType.NAPIMAZLI.getSecondaryColor(), null));
            }
        }
    }

    /**
     * Follows the same rule as updateFavoriteToggleButton: tag only on a real change, so
     * onJokerChecked skips exactly this one event.
     */
    private void updateJokerCheckbox(boolean isChecked) {
        if (isChecked != jokerSwitch.isChecked()) {
            jokerSwitch.setTag(jokerSwitch);
            jokerSwitch.setChecked(isChecked);
        }
    }

    /**
     * The joker circles and the edit button are visible only when the ticket has a non-empty
     * joker.
     */
    private void updateJokerNumbers() {
        jokerNumbers.setVisibility(TextUtils.isEmpty(ticket.getJoker()) ? View.GONE : View.VISIBLE);
        editJoker.setVisibility(!TextUtils.isEmpty(ticket.getJoker()) ? View.VISIBLE : View.GONE);

        if (ticket.getJoker() == null) {
            return;
        }

        // The regex splits before every character except the first, so "123456" becomes six
        // one-character strings, one per circle.
        jokerNumbers.init(Arrays.asList(ticket.getJoker().split("(?!^)")), GameType.JOKER, 6);
    }

    /**
     * Accepts exactly six digits: "012345" is stored, while "12345" or "12a456" shows the format
     * error and leaves the joker unchanged.
     */
    @Override
    public void onInputFinished(String text) {

        // Validate joker text
        if (TextUtils.isEmpty(text) || !Pattern.matches("^\\d{6}$", text)) {
            AlertDialogFragment
                    .newInstance(R.string.title_error, R.string.message_joker_format)
                    .show(getFragmentManager(), "joker_error");
            return;
        }

        // Stores the checked joker and refreshes every view that depends on it.
        ticket.setJoker(text);

        updateJokerNumbers();
        updateFavoriteToggleButton();
        updatePrice();
    }

    /**
     * For LOTTO5, LOTTO6, LOTTO7, EUROJACKPOT and KENO the push opt-in dialog appears once per
     * game, before the first send; PUTTO and all other types go straight to the SMS confirmation
     * through the permission check.
     */
    void onSendClick(View view) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        switch (ticket.getGameType()) {
            case LOTTO5:
                // The flag key is "first" plus the name passed to showDialog: "lotto5" gives
                // "firstlotto5", which the dialog sets, so later sends of that game skip it.
                if (!settings.getBoolean("firstlotto5", false)) {
                    showDialog(settings, "lotto5");
                } else {
                    TicketFinalizationFragmentPermissionsDispatcher.showSmsWithPermissionCheck(this, settings);
                }
                break;
            case LOTTO6:
                if (!settings.getBoolean("firstlotto6", false)) {
                    showDialog(settings, "lotto6");
                } else {
                    TicketFinalizationFragmentPermissionsDispatcher.showSmsWithPermissionCheck(this, settings);
                }
                break;
            case LOTTO7:
                if (!settings.getBoolean("firstlotto7", false)) {
                    showDialog(settings, "lotto7");
                } else {
                    TicketFinalizationFragmentPermissionsDispatcher.showSmsWithPermissionCheck(this, settings);
                }
                break;
            case EUROJACKPOT:
                if (!settings.getBoolean("firsteuro", false)) {
                    showDialog(settings, "euro");
                } else {
                    TicketFinalizationFragmentPermissionsDispatcher.showSmsWithPermissionCheck(this, settings);
                }
                break;
            case KENO:
                if (!settings.getBoolean("firstkeno", false)) {
                    showDialog(settings, "keno");
                } else {
                    TicketFinalizationFragmentPermissionsDispatcher.showSmsWithPermissionCheck(this, settings);
                }
                break;
            case PUTTO:
                TicketFinalizationFragmentPermissionsDispatcher.showSmsWithPermissionCheck(this,settings);
                break;
            default:
                TicketFinalizationFragmentPermissionsDispatcher.showSmsWithPermissionCheck(this, settings);
        }
    }

    /**
     * Asks whether to get push messages for this game; whatever the answer, the first-time flag is
     * stored and the flow goes on to the SMS confirmation.
     */
    @NeedsPermission(Manifest.permission.READ_PHONE_STATE)
    void showDialog(SharedPreferences settings, final String gameType) {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(R.string.dialog_title_warning, R.string.message_push, R.string.btn_yes, R.string.btn_no);
        dialog.setCallback(yes -> {
            // Written before the answer is checked, so a "no" also keeps the dialog from appearing
            // again.
            settings.edit().putBoolean("first" + gameType, true).apply();
            if (yes) {
                // A "yes" stores a flag named after the game, for example "lotto5", and subscribes
                // the device to that game's push topic.
                settings.edit().putBoolean(gameType, true).apply();
                updatePush(settings, gameType);
            }

            // Continues to showSms through the permission check whichever button was pressed.
            TicketFinalizationFragmentPermissionsDispatcher.showSmsWithPermissionCheck(this, settings);
        });
        dialog.show(getActivity().getSupportFragmentManager(), "push");
    }

    /**
     * Logs the begin-checkout event with the ticket's items, then asks the user to confirm; only a
     * "yes" stores the ticket as an SMS item, logs the purchase details and sends.
     */
    @NeedsPermission(Manifest.permission.READ_PHONE_STATE)
    void showSms(SharedPreferences settings) {
        // Falls back to the application context's resources when the fragment is no longer
        // attached to an activity.
        Resources res = getActivity() != null ? getActivity().getResources() : ServiceLocator.context().getResources();
        GameType gameType = ticket.getGameType();

        String pComboOrNormalGaValue = TicketTypeUtils.isCombinationTicket(ticket) ?
                getString(R.string.firebaseAnalytics_combination_game_value) :
                getString(R.string.firebaseAnalytics_normal_game_value);

        // Joins game name, combination or normal, range multiplier, the joker title and yes or no
        // with underscores, in the shape <game>_<normal>_5_<joker title>_<yes>.
        String pItemName = getString(gameType.getTrackName()) + "_" + pComboOrNormalGaValue +
                "_" + String.valueOf(ticket.getSelectedRange().getMultiplier()) +
                "_" + getString(R.string.ga_title_joker) +
                "_" + (jokerSwitch.isChecked() ?
                getString(R.string.firebaseAnalytics_yes_value) :
                getString(R.string.firebaseAnalytics_no_value));

        String pJoker = jokerSwitch.isChecked() ?
                getString(R.string.firebaseAnalytics_yes_value) : getString(R.string.firebaseAnalytics_no_value);
        String pSorsolas = String.valueOf(ticket.getSelectedRange().getMultiplier());
        String pKombinalt = TicketTypeUtils.isCombinationTicket(ticket) ?
                getString(R.string.firebaseAnalytics_combination_game_value) :
                getString(R.string.firebaseAnalytics_normal_game_value);
        String pQuantity = String.valueOf(ticket.getQuantity());

        Bundle pAnalyticBundle = new Bundle(OLTAnalytics.getGameItemBundle(getString(gameType.getTrackName()), (double) ticket.getGameType().getBasePrice(), pItemName, pJoker, pSorsolas, pKombinalt, pQuantity));
        // Replaces the quantity with quantity times multiplier: quantity 3 and multiplier 5 give
        // 15.
        pAnalyticBundle.putLong("quantity", ticket.getQuantity() * ticket.getSelectedRange().getMultiplier());
        Bundle pAnalyticBundlePurchaseJoker = null;
        // A second item is added only when the ticket has a joker; its quantity is the multiplier
        // alone, for example 5.
        if (!TextUtils.isEmpty(ticket.getJoker())) {
            pAnalyticBundlePurchaseJoker= new Bundle(OLTAnalytics.getGameItemBundle(getString(GameType.JOKER.getTrackName()), (double) GameType.JOKER.getBasePrice(), pItemName, pJoker, pSorsolas, pKombinalt, pQuantity));
            pAnalyticBundlePurchaseJoker.putLong("quantity", ticket.getSelectedRange().getMultiplier());
        }

        // value is the full ticket price and currency comes from a string resource.
        Bundle pPurchaseBundle = new Bundle();
        pPurchaseBundle.putString("currency", getString(R.string.firebaseAnalytics_huf_value));
        pPurchaseBundle.putDouble("value",  ticket.getPrice());
        if (pAnalyticBundlePurchaseJoker != null) {
            pPurchaseBundle.putParcelableArray("items", new Parcelable[]{pAnalyticBundle, pAnalyticBundlePurchaseJoker});
        } else {
            pPurchaseBundle.putParcelableArray("items", new Parcelable[]{pAnalyticBundle});
        }

        // Logged before the confirmation dialog, so sends the user then cancels are counted here
        // too.
        OkoslottoApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, pPurchaseBundle);
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(R.string.dialog_title_send_sms, R.string.dialog_message_send_sms, R.string.btn_yes, R.string.btn_no);
        // Copied into a final local so the callback below can capture it.
        final Bundle pJokerBundle = pAnalyticBundlePurchaseJoker;
        // Runs when the user answers; by then the view may already be destroyed, which is why
        // jokerSwitch and rangeSpinner are checked for null.
        dialog.setCallback(yes -> {
            Bundle pParamBundle = new Bundle();
            // A "no" logs the answer and ends here; nothing is stored or sent.
            if(!yes){
                pParamBundle.putString(getString(R.string.firebaseAnalytics_send_message_parameter), getString(R.string.firebaseAnalytics_no_value));
                OkoslottoApplication.firebaseAnalytics.logEvent(getString(R.string.firebaseAnalytics_send_message_event), pParamBundle);
                return;
            }else{
                pParamBundle.putString(getString(R.string.firebaseAnalytics_send_message_parameter), getString(R.string.firebaseAnalytics_yes_value));
                OkoslottoApplication.firebaseAnalytics.logEvent(getString(R.string.firebaseAnalytics_send_message_event), pParamBundle);
            }

            // Keno SMS items also store the next draw date
            if (ticket.getGameType() == GameType.KENO) {
                CacheService.INSTANCE.addSms(new SmsItem(SerializationUtils.clone(ticket), DateUtils.getKenoNextDrawDate()));
            } else {
                // The ticket is cloned through serialization so the stored SMS item keeps its
                // state at the moment of sending.
                CacheService.INSTANCE.addSms(new SmsItem(SerializationUtils.clone(ticket)));
            }

            if(jokerSwitch != null && jokerSwitch.isChecked()) {
                OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(ticket.getGameType().getTrackName()), getString(R.string.ga_jatekok_veglegesites_joker));
                Bundle pAnalyticBundleJoker = new Bundle();
                pAnalyticBundleJoker.putString("jatek_neve", getString(ticket.getGameType().getTrackName()));
                OkoslottoApplication.firebaseAnalytics.logEvent("joker", pAnalyticBundleJoker);
            }
            if(rangeSpinner != null) {
                // Reads the range at the spinner's current position, indexing the same option list
                // as onRangeSelected.
                TicketRangeOption range = ticket.getRangeOptions().get(rangeSpinner.getSelectedItemPosition());
                OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(ticket.getGameType().getTrackName()), String.format(getString(ticket.getGameType().getTrackRangeTitle()), range.getMultiplier()));
            }
            // The adapter holds PaymentMode values, so the selected item is cast back to one; the
            // purchase bundle and the recipient below read it.
            final PaymentMode paymentMode = ((PaymentMode) paymentModeSpinner.getSelectedItem());
            if(paymentMode != null) {
                OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(ticket.getGameType().getTrackName()), String.format(getString(R.string.ga_jatekok_veglegesites_fizetesimod), getString(paymentMode.getTrackName())));
            }

            OLTAnalytics.trackEvent(
                    getString(R.string.ga_jatekok),
                    res.getString(ticket.getGameType().getTrackName()),
                    res.getString(R.string.ga_jatekok_veglegesites_kuldes)
            );

            OLTAnalytics.trackEcommerce(
                    getString(R.string.ga_affiliation),
                    res.getString(ticket.getGameType().getECommerceName()),
                    res.getString(ticket.getGameType().getTrackName()),
                    ticket.getPrice()
            );

            // Firebase purchase event
            Bundle pBundle = new Bundle();
            // Dashes are stripped from the stored advertising id: with an id "ab-cd" and timestamp
            // T the transaction id is "T_abcd", and with no id it falls back to "T_" plus the
            // stored transactionId.
            String pAdvertisingId = settings.getString("advertisingId", "").replace("-", "");
            long pCurrentTimeStamp = new Date().getTime();
            pBundle.putString("transaction_id", !pAdvertisingId.isEmpty() ? pCurrentTimeStamp + "_" + pAdvertisingId : pCurrentTimeStamp + "_" + settings.getString("transactionId", ""));
            pBundle.putString("affiliation", getString(paymentMode.getNameRes()));
            pBundle.putString("currency", getString(R.string.firebaseAnalytics_huf_value));
            pBundle.putDouble("value",  ticket.getPrice());
            if (pJokerBundle != null) {
                pBundle.putParcelableArray("items", new Parcelable[]{pAnalyticBundle, pJokerBundle});
            } else {
                pBundle.putParcelableArray("items", new Parcelable[]{pAnalyticBundle});
            }

            // With more than one active subscription, by either count, the message is handed to
            // the SMS app; with one or none it goes through SmsUtils.sendSms.
            SubscriptionManager subscriptionManager = SubscriptionManager.from(getContext());
            if (subscriptionManager != null && (subscriptionManager.getActiveSubscriptionInfoCount() > 1 || (subscriptionManager.getActiveSubscriptionInfoList() != null && subscriptionManager.getActiveSubscriptionInfoList().size() > 1))) {
                TicketFinalizationFragmentPermissionsDispatcher.sendMessageUpperThanKitKatWithPermissionCheck(this, paymentMode, pBundle);
            } else {
                // The recipient comes from the payment mode's recipient string and the text from
                // ticket.getSmsContent(); the purchase bundle goes along.
                TicketFinalizationFragmentPermissionsDispatcher.sendSmsWithPermissionCheck(this, getActivity(), getResources().getString(paymentMode.getRecipientRes()), ticket.getSmsContent(), pBundle);
            }
        });
        dialog.show(getParentFragmentManager(), null);
    }

    /**
     * The three READ_PHONE_STATE handlers only show dialogs: a rationale that can carry on the
     * request, or a message after a denial or a permanent denial.
     */
    @OnShowRationale(Manifest.permission.READ_PHONE_STATE)
    void showRationaleForReadPhoneState(PermissionRequest request) {
        PermissionDialogFactory.showRationaleDialog(getContext(), request,
                getResources().getString(R.string.dialog_message_phone_state_permission_rationale));
    }

    @OnPermissionDenied(Manifest.permission.READ_PHONE_STATE)
    void showDeniedForReadPhoneState() {
        PermissionDialogFactory.showDeniedResponse(getContext(),
                getResources().getString(R.string.dialog_message_phone_state_permission_denied));
    }

    @OnNeverAskAgain(Manifest.permission.READ_PHONE_STATE)
    void showNeverAskForReadPhoneState() {
        PermissionDialogFactory.showDeniedResponse(getContext(),
                getResources().getString(R.string.dialog_message_phone_state_permission_denied_never_ask));
    }

    /**
     * Reached only once SEND_SMS is granted; passes the recipient, text and purchase bundle to
     * SmsUtils.
     */
    @NeedsPermission(Manifest.permission.SEND_SMS)
    void sendSms(Activity activity, String smsCode, String smsContent, Bundle bundle) {
        SmsUtils.sendSms(activity, smsCode, smsContent, bundle);
    }

    /**
     * The SEND_SMS handlers follow the same pattern as the phone-state ones, with the finalization
     * messages.
     */
    @OnShowRationale(Manifest.permission.SEND_SMS)
    void showRationaleForSendSms(PermissionRequest request) {
        PermissionDialogFactory.showRationaleDialog(getContext(), request,
                getResources().getString(R.string.dialog_message_finalization_send_sms_permission_rationale));
    }

    @OnPermissionDenied(Manifest.permission.SEND_SMS)
    void showDeniedForSendSms() {
        PermissionDialogFactory.showDeniedResponse(getContext(),
                getResources().getString(R.string.dialog_message_finalization_send_sms_permission_denied));
    }

    @OnNeverAskAgain(Manifest.permission.SEND_SMS)
    void showNeverAskForSendSms() {
        PermissionDialogFactory.showDeniedResponse(getContext(),
                getResources().getString(R.string.dialog_message_finalization_send_sms_permission_denied_never_ask));
    }

    /**
     * Opens an ACTION_SENDTO intent to the payment mode's recipient with the ticket text as
     * sms_body, so the user sends it from the SMS app.
     */
    @NeedsPermission(Manifest.permission.SEND_SMS)
    void sendMessageUpperThanKitKat(PaymentMode paymentMode, Bundle bundle) {
        // getDefaultSmsPackage can return null; the intent is then left open to any app that
        // handles smsto.
        String myPackageName = Telephony.Sms.getDefaultSmsPackage(getContext());
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + getResources().getString(paymentMode.getRecipientRes())));
        intent.putExtra("sms_body", ticket.getSmsContent());
        if (myPackageName != null) {
            intent.setPackage(myPackageName);
        }
        ((TicketActivity)getActivity()).setBackFromSmsSending(true);
        startActivity(intent);
        //send the purchase event after sending the sms
        if(bundle != null) {
            // The purchase event is logged as soon as the SMS app has been started, not after a
            // confirmed send.
            OkoslottoApplication.firebaseAnalytics.logEvent("purchase", bundle);
        }
    }

    /**
     * Subscribes the device's FCM token to the game's topic through the tracking service, passing
     * the saved user id if any; without a token nothing happens.
     */
    private void updatePush(SharedPreferences settings, String gameType) {
        String token = TokenProvider.getFcmToken(settings);
        if (token == null) {
            return;
        }

        ServiceLocator.customTrackingService()
                .subscribeToTopic(settings.getString("userid", null), "android_fcm", token, gameType, "")
                .subscribe(
                        id -> {
                            // The id returned on success replaces the saved userid, so the next
                            // subscription for another game sends it along.
                            settings.edit().putString("userid", id).apply();
                            Log.d(TAG, "PushRegistration successful");
                        },
                        error -> Log.e(TAG, "PushRegistration failed", error)
                );
    }

    /**
     * Shows each range option with its title for the given game type.
     */
    private static class RangeAdapter extends TicketFinalizationFragment.RightAlignAdapter<TicketRangeOption> {

        private final GameType gameType;

        /**
         * The array and list constructors differ only in how the options are handed over.
         */
        public RangeAdapter(Context context, TicketRangeOption[] ranges, GameType gameType) {
            super(context, android.R.layout.simple_list_item_1, ranges);
            this.gameType = gameType;
        }

        public RangeAdapter(Context context, List<TicketRangeOption> ranges, GameType gameType) {
            super(context, android.R.layout.simple_list_item_1, ranges);
            this.gameType = gameType;
        }

        /**
         * Takes the color from RightAlignAdapter.getView, then replaces the text with the
         * game-specific title and sets gravity to START, overriding the END set there.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setText(parent.getResources().getString(getItem(position).getTitle(gameType)));
            view.setTextAppearance(R.style.body_l16_medium);
            view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            return view;
        }

        /**
         * Drop-down rows get no color or gravity from RightAlignAdapter, which does not override
         * getDropDownView.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setText(parent.getResources().getString(getItem(position).getTitle(gameType)));
            view.setTextAppearance(R.style.body_l16_medium);

            return view;
        }

    }

    private static class PaymentModeAdapter extends TicketFinalizationFragment.RightAlignAdapter<PaymentMode> {

        public PaymentModeAdapter(Context context) {
            // Positions follow PaymentMode.values() order, the same positions saved under
            // SELECTED_PAYMENT_MODE_PREF and restored in onStart.
            super(context, android.R.layout.simple_list_item_1, PaymentMode.values());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setText(parent.getResources().getString(getItem(position).getNameRes()));
            view.setTextAppearance(R.style.body_l16_medium);
            view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setText(parent.getResources().getString(getItem(position).getNameRes()));
            view.setTextAppearance(R.style.body_l16_medium);

            return view;
        }

    }

    /**
     * ArrayAdapter that gives the closed spinner view the theme's colorPrimary and end alignment;
     * both subclasses keep the color but switch alignment to START.
     */
    private static class RightAlignAdapter<T> extends ArrayAdapter<T> {

        int textColor;

        public RightAlignAdapter(Context context, int resource, T[] fields) {
            super(context, resource, fields);
            setupTextColor(context);
        }

        public RightAlignAdapter(Context context, int resource, List<T> fields) {
            super(context, resource, fields);
            setupTextColor(context);
        }

        /**
         * Resolves colorPrimary from the context's theme once, at construction; passing true
         * follows references so data holds the final value.
         */
        private void setupTextColor(Context context) {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
            textColor = typedValue.data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            view.setTextColor(textColor);

            return view;
        }

    }

    /**
     * Supplies one draw view per extra complete field for moreNumbersList; fieldList starts at the
     * ticket's second complete field.
     */
    private static class MoreNumbersAdapter extends BaseAdapter {

        private Ticket ticket;

        private List<Field> fieldList;

        public MoreNumbersAdapter(Ticket ticket, List<Field> fieldList) {
            this.ticket = ticket;
            this.fieldList = fieldList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return fieldList != null ? fieldList.size() : 0;
        }

        @Override
        public Field getItem(int position) {
            return fieldList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply the positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // NAPIMAZLI rows use NapiMazliDrawView with margins on all four sides; the field's
            // data is set on the view only when it is inflated here.
            if(ticket.getGameType() == GameType.NAPIMAZLI) {
                NapiMazliDrawView view = (NapiMazliDrawView) convertView;
                if (view == null) {
                    view = (NapiMazliDrawView) LayoutInflater.from(parent.getContext()).inflate(R.layout.napi_mazli_draw_view, parent, false);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    int margin = (int) parent.getResources().getDimension(R.dimen.margin_standard);
                    layoutParams.setMargins(margin, margin, margin, margin);
                    view.setLayoutParams(layoutParams);
                    NapiMazliField napiMazliField = (NapiMazliField)getItem(position);
                    view.setBet(napiMazliField.getBet());
                    view.setYear(napiMazliField.getYear());
                    view.setDateText(napiMazliField.getMonth(), napiMazliField.getDay());
                    String fieldNameText = parent.getContext().getString(NapiMazliDrawView.mapFieldIdToNameResId(napiMazliField.getSymbolId()));
                    view.setFieldIdAndName(napiMazliField.getSymbolId(), fieldNameText);
                    view.setFieldSymbol(NapiMazliDrawView.mapFieldIdToResId(napiMazliField.getSymbolId()));
                }

                return view;
            } else {
                DrawView view = (DrawView) convertView;

                if (view == null) {
                    // For PUTTO and KENO the first rows use layouts with their own bet label:
                    // position 0 takes view_draw_2, position 1 view_draw_3 and PUTTO position 2
                    // view_draw_4, with view_draw for the rest; since position 0 is the second
                    // complete field, labels 2, 3 and 4 follow betText_1.
                    if((ticket.getGameType() == GameType.PUTTO || ticket.getGameType() == GameType.KENO) && position == 0) {
                        view = (DrawView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_draw_2, parent, false);
                        setBetTextByPos(ticket.getGameType(),view.findViewById(R.id.text_finalize_bet_field_2), position);
                    } else if ((ticket.getGameType() == GameType.PUTTO || ticket.getGameType() == GameType.KENO) && position == 1) {
                        view = (DrawView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_draw_3, parent, false);
                        setBetTextByPos(ticket.getGameType(),view.findViewById(R.id.text_finalize_bet_field_3), position);
                    } else if (ticket.getGameType() == GameType.PUTTO && position == 2) {
                        view = (DrawView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_draw_4, parent, false);
                        setBetTextByPos(ticket.getGameType(),view.findViewById(R.id.text_finalize_bet_field_4), position);
                    } else {
                        view = (DrawView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_draw, parent, false);
                    }
                    // New rows drop the draw view's padding and pass 0 as the title resource.
                    view.setPadding(0, 0, 0, 0);
                    view.setTitle(0);
                }

                // Every row, new or reused, is filled with its field here.
                view.init(ticket.getGameType(), getItem(position));

                // Applies the same color overrides as firstField in onViewCreated.
                if (ticket.getGameType() == GameType.EUROJACKPOT) {
                    view.setCircleViewColorOverride(ResourcesCompat.getColor(parent.getResources(), GameType.EUROJACKPOT.getPrimaryColor(), null));
                    view.setCircleViewBorderColorOverride(ResourcesCompat.getColor(parent.getResources(), GameType.EUROJACKPOT.getPrimaryColor(), null));
                    view.getCircleViewA().setTextColorOverride(ResourcesCompat.getColor(parent.getResources(), GameType.EUROJACKPOT.getTextColor(), null));
                } else if (ticket.getGameType() == GameType.PUTTO) {
                    view.getCircleViewB().setBorderColorOverride(ResourcesCompat.getColor(parent.getResources(), ticket.getGameType().getPrimaryColor(), null));
                }

                return view;
            }

        }

        /**
         * Fills a row's bet label for KENO and PUTTO using the application's resources; other game
         * types leave the label as it was.
         */
        private void setBetTextByPos(GameType pGameType, TextView pTextView, Integer pPosition) {
            // The label reads the complete field shown in the row at that list position.
            if(pGameType == GameType.KENO) {
                // The item at that position is cast to KenoField, so a KENO ticket's list must
                // hold only KenoField items.
                KenoField field = (KenoField) getItem(pPosition);
                pTextView.setText(String.format(OkoslottoApplication.getInstance().getApplicationContext().getResources().getString(R.string.ga_games_finalization_bet_size), String.valueOf(field.getBet())));
                pTextView.setVisibility(View.VISIBLE);
            } else if( pGameType == GameType.PUTTO) {
                PuttoField field = (PuttoField) getItem(pPosition);
                pTextView.setText(String.format(OkoslottoApplication.getInstance().getApplicationContext().getResources().getString(R.string.ga_games_finalization_bet_size), String.valueOf(field.getBet())));
                pTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the bet of the ticket's first field, not its first complete field, for KENO and PUTTO;
     * other game types leave the label unchanged.
     */
    private void setBetText(GameType gameType, TextView betText) {
        // Uses the application context's resources when the fragment is not attached to an
        // activity.
        Resources res = null;
        if (getActivity() != null) {
            res = getActivity().getResources();
        } else {
            res = ServiceLocator.context().getResources();
        }

        if(gameType == GameType.KENO) {
            // The array's runtime type picks the path: a KenoField[] is indexed directly, while
            // any other array has its first element cast to KenoField; both read the same bet.
            if (this.ticket.getFields() instanceof KenoField[]) {
                KenoField[] fields = (KenoField[])this.ticket.getFields();
                betText.setText(String.format(res.getString(R.string.ga_games_finalization_bet_size), String.valueOf(fields[0].getBet())));
            } else {
                KenoField field = (KenoField)this.ticket.getFields()[0];
                betText.setText(String.format(res.getString(R.string.ga_games_finalization_bet_size), String.valueOf(field.getBet())));
            }
            betText.setVisibility(View.VISIBLE);
        } else if( gameType == GameType.PUTTO) {
            // For PUTTO the whole array is cast to PuttoField[] before the first element's bet is
            // read.
            PuttoField[] fields = (PuttoField[])this.ticket.getFields();
            betText.setText(String.format(res.getString(R.string.ga_games_finalization_bet_size), String.valueOf(fields[0].getBet())));
            betText.setVisibility(View.VISIBLE);
        }
    }
}
