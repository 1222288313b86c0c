/*
 * Shows a contact and feedback form. Tapping the listed email address, phone number or web address
 * hands off to another app through an intent. The send button validates subject, email and
 * message, then posts them together with device details. Views and handlers are attached by
 * ButterKnife in onCreateView and detached in onDestroyView, where pending requests are also
 * dropped. The send result goes back to the hosting activity through FeedbackListener when the
 * activity implements it, and editing a field clears the error state that validation put on it.
 */
package hu.gallerix.okoslotto.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.listeners.FeedbackListener;
import hu.gallerix.okoslotto.model.FeedbackJson;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.utils.NetworkUtil;

import java.util.regex.Pattern;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FeedbackFormFragment extends BaseFragment {

    /**
     * Holds the in-flight send request. It is created anew in each onCreateView and cleared in
     * onDestroyView, so a response arriving after the view is gone never touches the nulled views.
     */
    private CompositeSubscription mCompositeSubscription;

    TextView contactEmail;
    TextView contactPhone;
    TextView complainWeb;

    EditText mFeedbackSubject;
    EditText mFeedbackEmail;
    EditText mFeedbackPhone;
    EditText mFeedbackMessage;
    Button mFeedbackSend;
    FrameLayout mFeedbackProgressContainer;

    TextView subjectError;
    TextView emailError;
    TextView messageError;

    /**
     * The hosting activity when it implements FeedbackListener, otherwise null; in that case
     * success goes unreported and a failure is only logged.
     */
    private FeedbackListener listener;

    /**
     * Attaches an empty arguments bundle; the fragment takes no parameters.
     */
    public static FeedbackFormFragment newInstance() {
        FeedbackFormFragment fragment = new FeedbackFormFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh subscription set for each view, which onDestroyView clears when this view goes
        // away.
        mCompositeSubscription = new CompositeSubscription();

        View view = inflater.inflate(R.layout.fragment_feedback_form, container, false);
        // Must follow inflation, because binding looks up every required view in this hierarchy
        // and fails if one is missing.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        OLTAnalytics.trackScreen(getString(R.string.ga_informaciok_ugyfelkapcsolat));
        OLTAnalytics.trackFirebaseScreen(getString(R.string.ga_informaciok_ugyfelkapcsolat), "FeedbackFormFragment");
    }

    /**
     * Lets the message field handle its own scrolling inside a parent that could intercept the
     * gesture. While a finger is down, the parent chain is asked not to intercept, and on
     * ACTION_UP that request is withdrawn. ACTION_MASK strips the pointer index bits so
     * multi-touch action codes still compare correctly. Returning false leaves the event to the
     * EditText's normal handling.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.feedbackMessage) {
            v.getParent().requestDisallowInterceptTouchEvent(true);

            switch (event.getAction() & MotionEvent.ACTION_MASK){
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return false;
    }

    /**
     * Runs on every keystroke. It restores the normal outline and resets the error text to the
     * default message, because validation may have swapped in the not-valid message. The null
     * check covers a callback arriving after unbind.
     */
    public void emailChanged(Editable s) {
        if (mFeedbackEmail != null) {
            mFeedbackEmail.setBackgroundResource(R.drawable.input_box_stroke);
            emailError.setText(R.string.feedback_email_error);
            emailError.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the empty-field error set by isInputFieldEmpty. Its text needs no reset because
     * validation never changes the subject error text.
     */
    public void subjectChanged(Editable s) {
        if (mFeedbackSubject != null) {
            mFeedbackSubject.setBackgroundResource(R.drawable.input_box_stroke);
            subjectError.setVisibility(View.GONE);
        }
    }

    public void messageChanged(Editable s) {
        if (mFeedbackMessage != null) {
            mFeedbackMessage.setBackgroundResource(R.drawable.input_box_stroke);
            messageError.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the dialer with the displayed number prefilled, without placing the call, and records
     * the tap; for example, shown text 123 gives the URI tel:123.
     */
    public void onPhoneNumberClick() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactPhone.getText().toString()));
        OLTAnalytics.trackEvent(getString(R.string.ga_informaciok_category),
            getString(R.string.ga_informaciok_kapcsolat), getString(R.string.ga_informaciok_hivas));

        getActivity().startActivity(intent);
    }

    /**
     * Builds a mailto URI from the displayed address text and hands it to whichever app handles
     * ACTION_VIEW for it.
     */
    public void onEmailClick() {
        String mailTo = "mailto:" + contactEmail.getText().toString();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mailTo));
        getActivity().startActivity(intent);
    }

    public void onWebLinkClick() {
        String webLink = "https://" + complainWeb.getText().toString();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webLink));
        getActivity().startActivity(intent);
    }

    /**
     * Runs all three checks without stopping at the first failure, so every invalid field is
     * marked at once. Only when all pass is the send logged to analytics and the request made.
     * Subject and message must hold more than whitespace, the email must also match the pattern,
     * and the phone is sent as typed, possibly empty.
     */
    public void onClick() {
        // The keyboard is hidden even when validation then fails.
        closeKeyboard();
        boolean formIsOk = true;

        if (isInputFieldEmpty(mFeedbackSubject, subjectError)) {
            formIsOk = false;
        }

        if (!isEmailFieldValid()) {
            formIsOk = false;
        }

        if (isInputFieldEmpty(mFeedbackMessage, messageError)) {
            formIsOk = false;
        }

        if (!formIsOk) {
            return;
        }

        OkoslottoApplication.firebaseAnalytics.logEvent(getString(R.string.firebaseAnalytics_conctact_form_sent_event), null);

        OLTAnalytics.trackEvent(getString(R.string.ga_informaciok_category),
            getString(R.string.ga_informaciok_kapcsolat), getString(R.string.ga_informaciok_urlap_bekuldes));

        // When offline, the form keeps its text and only a short toast appears; no request is
        // made.
        if (NetworkUtil.isNetworkAvaliable()) {

            // The overlay stays visible until one of the two callbacks below hides it.
            mFeedbackProgressContainer.setVisibility(View.VISIBLE);
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Empty when no advertising id has been stored; the same value fills both of the last
            // two FeedbackJson arguments.
            String adsId = sharedPref.getString("advertisingId", "");

            // Arguments go in this order: subject, email, message, phone, then platform text such
            // as Android 13 built from the release string, the version code, and the stored id
            // twice.
            FeedbackJson feedbackJson = new FeedbackJson(
                    mFeedbackSubject.getText().toString()
                    , mFeedbackEmail.getText().toString()
                    , mFeedbackMessage.getText().toString()
                    , mFeedbackPhone.getText().toString()
                    , "Android " + Build.VERSION.RELEASE
                    , getVersionCode()
                    , adsId
                    , adsId
            );

            // subscribeOn runs the request on the io scheduler, and observeOn delivers both
            // callbacks on the main thread, where changing the overlay view is permitted.
            Subscription subscription = ServiceLocator.customTrackingService()
                    .sendFeedback(feedbackJson)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(response -> {
                                mFeedbackProgressContainer.setVisibility(View.GONE);
                                if (listener != null) {
                                    listener.formSentSuccessfully();
                                }
                            },
                            error -> {
                                // On failure the overlay is hidden too, the error is logged, and
                                // its message, which may be null, is passed to the listener.
                                mFeedbackProgressContainer.setVisibility(View.GONE);
                                Log.e("Feedback", "Feedback sending failed", error);
                                if (listener != null) {
                                    listener.formSentFailed(error.getMessage());
                                }
                            });
            // Kept so that onDestroyView can unsubscribe it if the view goes away first.
            mCompositeSubscription.add(subscription);
        } else {
            Toast.makeText(getActivity(), getString(R.string.alert_feedback_offline), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the keyboard only when some view in the activity has focus; with none, there is no
     * window token to pass.
     */
    private void closeKeyboard() {
        final View v = getActivity().getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Returns the integer versionCode as a string: for example, 42 becomes "42" by concatenation
     * onto the empty result. If the package lookup fails, the result stays empty.
     */
    private String getVersionCode() {
        String result = "";
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            result += packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields. Clearing then unsubscribes any pending send, so its
        // callbacks never run against a view that is gone.
        ButterKnife.unbind(this);
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is taken from the activity, not the passed context; if the activity does
        // not implement FeedbackListener, the field keeps its previous value.
        if (getActivity() instanceof FeedbackListener) {
            listener = (FeedbackListener) getActivity();
        }
    }

    /**
     * Replaces a URLSpan with a ClickableSpan over the same range and with the same flags. URLs
     * containing "telprompt" open the dialer with "telprompt:" replaced by "tel:". Every other URL
     * opens with ACTION_VIEW.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        // Start, end and flags are read before the span is removed, since a removed span no longer
        // reports its range.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                if (span.getURL().contains("telprompt")) {
                    String url = span.getURL().replace("telprompt:", "tel:");
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    // The dial branch records the same call event as onPhoneNumberClick.
                    OLTAnalytics.trackEvent(getString(R.string.ga_informaciok_category),
                        getString(R.string.ga_informaciok_kapcsolat), getString(R.string.ga_informaciok_hivas));
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(span.getURL()));
                    getActivity().startActivity(intent);
                }
            }
        };
        // The clickable span is added before the URL span is removed, and both cover the same
        // start to end range.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Parses the HTML, replaces every link span through makeLinkClickable, and shows the result.
     * LinkMovementMethod is what lets the clickable spans receive taps; without it the links
     * render but do nothing.
     */
    protected void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Trims before checking, so a field of only spaces counts as empty. On empty it switches to
     * the error outline and shows the given error view. It never hides them again, which is left
     * to the text-change handlers.
     */
    private boolean isInputFieldEmpty(EditText inputField, TextView errorMessage) {
        String text = inputField.getText().toString().trim();

        if (text.length() == 0) {
            inputField.setBackgroundResource(R.drawable.input_box_stroke_error);
            errorMessage.setVisibility(View.VISIBLE);
            return true;
        }

        return false;
    }

    /**
     * Empty input is reported by isInputFieldEmpty with whatever error text is current; otherwise
     * the trimmed text must match the pattern.
     */
    private boolean isEmailFieldValid() {
        if (isInputFieldEmpty(mFeedbackEmail, emailError)) {
            return false;
        }

        // The pattern needs a name, an @, a domain and a final dot followed by two or more
        // letters, so a domain with no dot fails, as does one whose last part has a single letter.
        // The first name part may hold letters, digits, underscore, hyphen and plus, while later
        // dot-separated name parts may not hold plus.
        Pattern emailPattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        String email = mFeedbackEmail.getText().toString().trim();
        if (!emailPattern.matcher(email).matches()) {
            mFeedbackEmail.setBackgroundResource(R.drawable.input_box_stroke_error);
            // Replaces the error text with the not-valid message; emailChanged sets it back to the
            // default on the next edit.
            emailError.setText(R.string.feedback_email_not_valid);
            emailError.setVisibility(View.VISIBLE);
            return false;
        }

        return true;
    }
}
