/*
 * Shows one news item taken from the launching Intent: its date, its lead as a bold upper-case
 * title, its HTML content in a WebView, and a picture loaded over the network. Taps on links
 * inside the content are tracked and opened in other apps. A task posted on the main looper
 * scrolls to the top 1.5 s after creation, and onResume scrolls up again. Between onResume and
 * onPause the activity is registered on the event bus, so push events arriving in that window
 * appear as alerts. onDestroy cancels the scroll task if it is still pending.
 */
package hu.gallerix.okoslotto.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileUriExposedException;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.events.PushEvent;
import hu.gallerix.okoslotto.model.News;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.services.Configuration;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.utils.DateUtils;

public class NewsActivity extends BaseActivity {

    /**
     * Built once when the class loads; the %d takes the news id and the %s takes the picture file
     * name.
     */
    private static final String FORMAT_PICTURE = Configuration.getImagesBaseUrl() + Configuration.getRemoteFilesFolderName() + "/promos/%d/images/picture/original/%s";

    /**
     * These view fields stay null until ButterKnife.bind fills them through
     * NewsActivity$$ViewBinder.
     */
    ImageView imageView;

    Toolbar toolbar;

    WebView descriptionWebView;

    TextView dateText;

    TextView titleText;

    ScrollView scrollView;

    private News news;

    /**
     * Delay in milliseconds before the one-off scroll to the top.
     */
    private final int mRefreshScrollTime = 1500;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reads scrollView only when it runs, which is after bind has set it.
     */
    private Runnable refreshScrollTask = () -> scrollView.fullScroll(ScrollView.FOCUS_UP);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate. The Intent must carry extras holding a News under "news";
        // the code below dereferences news without a null check.
        news = (News) getIntent().getExtras().getSerializable("news");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // Must follow setContentView because the binder looks the views up in the layout that was
        // just inflated.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.icon_nav_left_arrow);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        setStatusBarColor(R.color.primary);

        // A news item without a start date hides the date line entirely instead of showing an
        // empty one.
        if(news.getFromDate() != null) {
            dateText.setText(DateUtils.DEFAULT_DATE_FORMAT.format(news.getFromDate()));
        }else{
            dateText.setVisibility(View.GONE);
        }
        titleText.setText(news.getLead());
        titleText.setAllCaps(true);
        titleText.setTypeface(null, Typeface.BOLD);
        // Masking drops the alpha byte and keeps the 24-bit RGB, printed as six upper-case hex
        // digits, e.g. 0xFF1A2B3C gives "#1A2B3C".
        String color = String.format("#%06X", getResources().getColor(R.color.primary) & 0x00ffffff);
        // The CSS gives links the primary color with no underline, and zeroes the paragraph and
        // body margins so the text lines up with the title.
        String style = "<style> a{text-decoration:none !important; color: " + color + " " +
                "!important; font-style: bold !important; font-weight: 900;}" +
                "p{margin-left: 0px !important; margin-right: 0px !important;}" +
                "body{margin:0px !important; padding:0px !important;}</style>";
        String html = "<body>" + style + news.getContent() + "</body>";
        // Relative references in the content resolve against the app's asset folder, and the text
        // is decoded as UTF-8.
        descriptionWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        descriptionWebView.setWebViewClient(new WebViewClient() {

            // Every link tap is tracked and handed to another app. Returning true stops the
            // WebView from opening the page itself. A link no app can open (or a local file
            // address) stays unopened.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                OLTAnalytics.trackEvent(NewsActivity.this.getString(R.string.ga_external_link_category), url, news.getLead());
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException | FileUriExposedException e) {
                    // nothing to open it with
                }
                return true;
            }
        });

        // A target height of 0 makes Picasso scale to the full screen width while keeping the
        // aspect ratio. The request is tagged with this activity.
        Picasso.get().load(String.format(FORMAT_PICTURE, news.getId(), news.getPictureName()))
                .resize(getResources().getDisplayMetrics().widthPixels, 0).tag(this)
                .into(imageView);

        // Second scroll to the top, once layout and the WebView have had time to settle.
        mHandler.postDelayed(refreshScrollTask, mRefreshScrollTime);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Must stay paired with unregister in onPause, or the bus keeps delivering to a paused
        // activity.
        ServiceLocator.bus().register(this);
        scrollView.fullScroll(ScrollView.FOCUS_UP);

        // The same lead-based screen name goes to both trackers.
        OLTAnalytics.trackScreen(String.format(getString(R.string.ga_hirek_item), news.getLead()));
        OLTAnalytics.trackFirebaseScreen(String.format(getString(R.string.ga_hirek_item), news.getLead()), "NewsActivity");

        Bundle bundle = new Bundle();
        bundle.putString("content_name", news.getLead());
        // Logged on every resume, so returning to the screen counts again.
        OkoslottoApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    protected void onPause() {
        ServiceLocator.bus().unregister(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops the scroll task if it has not run yet, so it cannot touch the views of a destroyed
        // activity.
        mHandler.removeCallbacks(refreshScrollTask);
        super.onDestroy();
    }

    /**
     * Otto calls this only while the activity is registered, that is between onResume and onPause.
     */
    @Subscribe
    public void onPushMessage(PushEvent event) {
        showPushAlert(event);
    }

}
