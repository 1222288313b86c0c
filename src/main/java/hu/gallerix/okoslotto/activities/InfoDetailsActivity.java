/*
 * Shows the HTML text for one information type. The type arrives in the launching intent, and its
 * title fills the toolbar. Its text is taken from the cached informations list at the type's code,
 * prefixed with a stylesheet in the primary color, and loaded into a web view. Tapped links are
 * tracked and opened outside the app. While resumed, the activity listens on the event bus for
 * push messages.
 */
package hu.gallerix.okoslotto.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileUriExposedException;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.events.PushEvent;
import hu.gallerix.okoslotto.model.InfoType;
import hu.gallerix.okoslotto.model.Informations;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.services.ServiceLocator;

import java.util.List;

public class InfoDetailsActivity extends BaseActivity{

    WebView webView;

    Toolbar toolbar;

    TextView toolbarTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The launching intent must carry an InfoType under "infotype", as InfoActivity supplies.
        final InfoType infoType = (InfoType) getIntent().getExtras().getSerializable("infotype");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_details);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.icon_nav_left_arrow);

        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        toolbarTitle.setText(getString(infoType.getTitle()));

        setStatusBarColor(R.color.primary);


        List<Informations> informations = ServiceLocator.cacheService().getInformaionsData();

        // Masking drops the alpha byte and %06X pads to six hex digits, so an opaque color
        // 0xFF0A1B2C becomes "#0A1B2C".
        String primary = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.primary)));

        String styleSheet = "<style> a{text-decoration:none !important; color: " + primary + " !important; font-style: bold !important; font-weight: 900;}</style>";

        // The cached list is indexed by the type code, so it must hold an entry at that position;
        // an out-of-range code throws IndexOutOfBoundsException.
        String body = styleSheet + informations.get(infoType.getTypeCode()).getHtml();
        // The asset base URL lets relative references in the HTML resolve to files in the app's
        // assets.
        webView.loadDataWithBaseURL("file:///android_asset/", body, "text/html", "utf-8", null);



        // A tapped link is logged and handed to an external viewer. Returning true keeps the
        // WebView from loading it itself. A link no app can open (or a local file address) stays
        // unopened.
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The link address is logged as the action and the type's title as the label.
                OLTAnalytics.trackEvent(getString(R.string.ga_external_link_category), url, getString(infoType.getTitle()));
                try {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException | FileUriExposedException e) {
                    // nothing to open it with
                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        OLTAnalytics.trackFirebaseScreen("Reszletes_Info", "InfoDetailsActivity");
        // Paired with the unregister in onPause, so push alerts appear only while this screen is
        // in front.
        ServiceLocator.bus().register(this);
    }

    @Override
    protected void onPause() {
        ServiceLocator.bus().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onPushMessage(PushEvent event){
        showPushAlert(event);
    }
}
