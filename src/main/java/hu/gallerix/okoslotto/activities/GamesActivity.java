/*
 * Shows one lottery game's pages in a tabbed pager, with the game chosen by the Serializable
 * "gameType" intent extra. That value sets the theme, status bar color, icon and tab indicator
 * color, and picks two or three page fragments. The tab headers are matched to those pages. Each
 * page shown is reported to analytics. While resumed, the screen listens on the event bus for push
 * alerts. It may also show a one-time connection status alert, guarded by an application-wide flag
 * that onPause clears.
 */
package hu.gallerix.okoslotto.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.dialogs.AlertDialogFragment;
import hu.gallerix.okoslotto.events.PushEvent;
import hu.gallerix.okoslotto.fragments.DrawingsFragment;
import hu.gallerix.okoslotto.fragments.JokerGameListFragment;
import hu.gallerix.okoslotto.fragments.WinningNumbersFragment;
import hu.gallerix.okoslotto.model.DataUpdateStatus;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.services.ServiceLocator;

import java.util.Arrays;
import java.util.List;

public class GamesActivity extends BaseActivity {

    /**
     * Read from the intent before super.onCreate. A missing extra makes onCreate fail.
     */
    private GameType gameType;
    /**
     * Page order matters: trackPage and setupTabs both rely on index 1 being the drawings page.
     */
    private List<Fragment> gamesFragments;

    TabLayout tabLayout;
    Toolbar toolbar;
    ImageButton toolbarInfoButton;
    ImageButton backButton;
    ViewPager gamesPager;
    ImageView gameIcon;

    /**
     * Must run after setupWithViewPager, which creates one tab per page. Calling getTabAt(2) is
     * only valid for the three-page games.
     */
    private void setupTabs() {
        if (gameType == GameType.JOKER) {
            tabLayout.getTabAt(0).setCustomView(R.layout.tab_game);
            tabLayout.getTabAt(1).setCustomView(R.layout.tab_drawing);

        } else if (gameType == GameType.KENO || gameType == GameType.PUTTO || gameType == GameType.NAPIMAZLI) {
            tabLayout.getTabAt(0).setCustomView(R.layout.tab_game);
            tabLayout.getTabAt(1).setCustomView(R.layout.tab_drawing);
            tabLayout.getTabAt(2).setCustomView(R.layout.tab_prize_table);

        } else {
            tabLayout.getTabAt(0).setCustomView(R.layout.tab_winning_numbers);
            tabLayout.getTabAt(1).setCustomView(R.layout.tab_drawing);
        }
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(gameType.getPrimaryColor()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView so the inflated
        // views pick it up.
        gameType = (GameType) getIntent().getExtras().getSerializable("gameType");
        setTheme(gameType.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_games);

        ButterKnife.bind(this);
        setStatusBarColor(gameType.getPrimaryColor());

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Drawable infoFrame = ResourcesCompat.getDrawable(getResources(), R.drawable.toolbar_button_selector, null);
        // Drawable alpha runs from 0 to 255, so 39 gives the info button background about 15%
        // opacity.
        infoFrame.setAlpha(39);
        toolbarInfoButton.setBackground(infoFrame);
        toolbarInfoButton.setOnClickListener(view -> startActivity(new Intent(view.getContext(), InfoActivity.class)));
        backButton.setOnClickListener(v -> onBackPressed());

        // Joker shows a game list and drawings. KENO, PUTTO and NAPIMAZLI add a prize table as a
        // third page. Every other game shows winning numbers and drawings.
        if (gameType == GameType.JOKER) {
            gamesFragments = Arrays.asList(JokerGameListFragment.newInstance(), DrawingsFragment.newInstance(gameType));
        } else if (gameType == GameType.KENO || gameType == GameType.PUTTO || gameType == GameType.NAPIMAZLI) {
            gamesFragments = Arrays.asList(WinningNumbersFragment.newInstance(gameType), DrawingsFragment.newInstance(gameType), TableFragment.newInstance(gameType));
        } else {
            gamesFragments = Arrays.asList(WinningNumbersFragment.newInstance(gameType), DrawingsFragment.newInstance(gameType));
        }

        // Returns the instances created above, not new ones, and only the visible page is moved to
        // resumed.
        gamesPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
            @Override
            public Fragment getItem(int position) {
                return gamesFragments.get(position);
            }

            @Override
            public int getCount() {
                return gamesFragments.size();
            }
        });

        // Reports a page to analytics each time the user switches pages.
        gamesPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                trackPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        tabLayout.setupWithViewPager(gamesPager);
        setupTabs();

        gameIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), gameType.getIcon(), null));
    }

    /**
     * Index 1 always uses the drawings string. For example, KENO at index 0 or 2 uses the
     * winning-numbers string, while Joker at index 0 uses the drawings string. The game's track
     * name is formatted into the chosen string, and the result goes to both analytics calls.
     */
    private void trackPage(int index) {
        String gaString;

        if (index == 1) {
            gaString = getString(R.string.ga_jatekok_sorsolasok);
        } else if (gameType != GameType.JOKER) {
            gaString = getString(R.string.ga_jatekok_nyeroszamok);
        } else {
            gaString = getString(R.string.ga_jatekok_sorsolasok);
        }

        OLTAnalytics.trackScreen(String.format(gaString, getString(gameType.getTrackName())));
        OLTAnalytics.trackFirebaseScreen(String.format(gaString, getString(gameType.getTrackName())), "GamesActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page selection does not fire for the page already shown, so the current page is tracked
        // each time the screen resumes.
        if (gamesPager != null) {
            trackPage(gamesPager.getCurrentItem());
        }

        ServiceLocator.bus().register(this);

        if (getIntent().hasExtra("dataUpdateStatus")) {
            DataUpdateStatus status = (DataUpdateStatus) getIntent().getExtras().getSerializable("dataUpdateStatus");

            // A positive resource id means the status has a message to show. The application-wide
            // flag shows it once until the next pause.
            if (status.getResourceStringId(status) > 0 && !OkoslottoApplication.getConnectionStatusAlertIsShownAlready()) {
                AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.app_name, status.getResourceStringId(status), R.string.btn_close);
                // The callback's result is ignored; the alert only informs.
                alert.setCallback(b -> b.booleanValue());
                alert.show(getSupportFragmentManager(), "conn");

                OkoslottoApplication.setConnectionStatusAlertIsShownAlready(true);
            }
        }
    }

    @Override
    protected void onPause() {
        ServiceLocator.bus().unregister(this);
        // Clearing the flag lets the status alert show again when this or another screen resumes.
        OkoslottoApplication.setConnectionStatusAlertIsShownAlready(false);
        super.onPause();
    }

    /**
     * Starts MainActivity before the default Back handling finishes this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        super.onBackPressed();
    }

    @Subscribe
    public void onPushMessage(PushEvent event) {
        showPushAlert(event);
    }

}
