/*
 * Shows the cached banner in the colours of a game and sends the user on from there. onCreate
 * reads the optional game type from the intent, colours the status bar and finish button, and
 * loads the banner image from the CacheService data with Picasso, hiding the container when there
 * is no image URL. A banner tap follows its content URL: an alertType value picks a game screen or
 * MainActivity, a valid URL opens an external viewer, and anything else returns to MainActivity.
 * The activity listens on the event bus only between onResume and onPause, turning push events
 * into alerts.
 */
package hu.gallerix.okoslotto.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.events.PushEvent;
import hu.gallerix.okoslotto.model.AlertType;
import hu.gallerix.okoslotto.model.Banner;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.services.ServiceLocator;

public class BannerActivity extends BaseActivity {

    FrameLayout frameLayout;
    ImageView imageView;
    Button finishButton;

    private Banner banner;
    private GameType gameType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        ButterKnife.bind(this);

        // gameType stays null when the intent has no "gameType" extra (InfoActivity's balance
        // SMS); the app's primary colour then stands in for the game's.
        if (getIntent() != null && getIntent().hasExtra("gameType")) {
            gameType = (GameType) getIntent().getSerializableExtra("gameType");
        }
        int primaryColor = gameType != null ? gameType.getPrimaryColor() : R.color.primary;

        setStatusBarColor(primaryColor);

        Drawable buttonDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.games_button_selector, null);

        // primaryColor is a colour resource id, so it is resolved to a colour value before it is
        // used as the tint.
        buttonDrawable.setTint(ResourcesCompat.getColor(getResources(), primaryColor, null));

        finishButton.setBackground(buttonDrawable);

        banner = ServiceLocator.cacheService().getBannerData();

        // A null banner and an empty image URL both take the else branch, which clears the image
        // and removes the container from the layout.
        if (banner != null && !TextUtils.isEmpty(banner.getBannerUrl())) {
            frameLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(this.banner.getBannerUrl()).tag(this).into(imageView);

        } else {
            imageView.setImageDrawable(null);
            frameLayout.setVisibility(View.GONE);

        }
    }

    public void onBannerClick(View clickedView) {

        if (gameType != null) {
            OLTAnalytics.trackEvent(getResources().getString(R.string.ga_exit_banner_category),
                    getString(gameType.getTrackName()),
                    getResources().getString(R.string.ga_exit_banner));
        }


        if (banner != null && !TextUtils.isEmpty(banner.getContentUrl())) {
            // Any content URL that contains "alertType" is treated as an in-app target rather than
            // as a link.
            if (banner.getContentUrl().contains("alertType")) {
                // Only the "alertType=" text is removed, so "alertType=lotto5" becomes "lotto5",
                // which is upper-cased to LOTTO5 for the enum lookup.
                String raw = banner.getContentUrl().replace("alertType=", "");

                AlertType alertType;

                try {
                    alertType = AlertType.valueOf(raw.toUpperCase());
                } catch (IllegalArgumentException e) {
                    Log.e(getPackageName(), "smsSentBanner's contentUrl's alertType contains unidentified constant");
                    alertType = AlertType.NONE;
                }

                handleAlertTypes(alertType);

            } else {
                // A content URL that is neither an alertType nor a valid URL sends the user to
                // MainActivity instead.
                if (URLUtil.isValidUrl(banner.getContentUrl())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getContentUrl()));
                    // Unlike startMainActivity, this does not finish BannerActivity, so back
                    // returns here from the external viewer.
                    clickedView.getContext().startActivity(intent);
                } else {
                    startMainActivity(false);
                }
            }
        } else {
            startMainActivity(false);
        }
    }

    public void onFinishButtonClick(View clickedView) {

        startMainActivity(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so push events only reach this screen while
        // it is in the foreground.
        ServiceLocator.bus().register(this);
        if (gameType != null) {
            // The game's track name is inserted into the format string, so each game is tracked
            // under its own screen name, while Firebase gets the unformatted string.
            String trackScreen = String.format( getString(R.string.ga_jatekok_veglegesites_banner), getString(gameType.getTrackName()));

            OLTAnalytics.trackScreen(trackScreen);
            OLTAnalytics.trackFirebaseScreen(getString(R.string.ga_jatekok_veglegesites_banner), "BannerActivity");

        }

    }

    @Override
    protected void onPause() {
        ServiceLocator.bus().unregister(this);
        super.onPause();
    }

    private void handleAlertTypes(AlertType alertType) {
        // A switch on a null enum would throw, so null is mapped to NONE and reaches the default
        // branch.
        if (alertType == null) {
            alertType = AlertType.NONE;
        }

        switch (alertType) {

            case LOTTO5: {

                startGamesActivity(GameType.LOTTO5);

                break;
            }
            case LOTTO6: {

                startGamesActivity(GameType.LOTTO6);
                break;
            }
            case LOTTO7: {

                startGamesActivity(GameType.LOTTO7);
                break;
            }
            case PUTTO: {

                startGamesActivity(GameType.PUTTO);
                break;
            }
            case EURO: {

                startGamesActivity(GameType.EUROJACKPOT);
                break;
            }
            case KENO: {

                startGamesActivity(GameType.KENO);
                break;
            }
            // Each closing alert opens the same game screen as its plain alert; PUTTO and KENO
            // have no closing case here.
            case LOTTO5_CLOSING: {

                startGamesActivity(GameType.LOTTO5);
                break;
            }
            case LOTTO6_CLOSING: {

                startGamesActivity(GameType.LOTTO6);
                break;
            }
            case LOTTO7_CLOSING: {

                startGamesActivity(GameType.LOTTO7);
                break;
            }
            case EURO_CLOSING: {

                startGamesActivity(GameType.EUROJACKPOT);
                break;
            }
            case NEWS: {

                // NEWS is the only case that sets the newsHaveInvoked extra to true.
                startMainActivity(true);
                break;
            }
            default: {

                startMainActivity(false);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back always goes to MainActivity and finishes this screen instead of returning to the
        // previous one.
        startMainActivity(false);
    }

    private void startGamesActivity(GameType gameType) {

        // This does not call finish, so BannerActivity stays on the back stack under the game
        // screen.
        Intent intent = new Intent(BannerActivity.this, GamesActivity.class);
        intent.putExtra("gameType", gameType);
        startActivity(intent);
    }

    private void startMainActivity(Boolean isNews) {
        Intent intent = new Intent(BannerActivity.this, MainActivity.class);
        intent.putExtra("newsHaveInvoked", isNews);
        startActivity(intent);
        finish();
    }


    @Subscribe
    public void onPushMessage(PushEvent event) {
        showPushAlert(event);
    }
}
