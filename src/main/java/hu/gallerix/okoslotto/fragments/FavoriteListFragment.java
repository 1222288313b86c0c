/*
 * Shows saved favourite tickets, with an optional banner, and replays a ticket when its play
 * button is pressed. onCreateView attaches a FavoriteListAdapter that reports play clicks back to
 * this fragment. onResume redraws the rows, restores circles hidden by the exit animation and
 * reloads the banner from the cache. A play click is logged to analytics, turned into a
 * TicketActivity intent and passed to onListItemClick, which animates the row and starts the
 * activity.
 */
package hu.gallerix.okoslotto.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.activities.MainActivity;
import hu.gallerix.okoslotto.activities.TicketActivity;
import hu.gallerix.okoslotto.adapters.FavoriteListAdapter;
import hu.gallerix.okoslotto.model.AlertType;
import hu.gallerix.okoslotto.model.Banner;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.favorite.FavoriteItem;
import hu.gallerix.okoslotto.model.ticket.TicketType;
import hu.gallerix.okoslotto.services.ServiceLocator;

public class FavoriteListFragment extends BaseForFavoritFragment implements FavoriteListAdapter.FavoriteClickListener {

    ListView mFavoriteList;

    LinearLayout emptyView;

    ImageView favouriteBanner;

    /**
     * The click listener reads this field when it fires, so each setupBanner run changes what a
     * later banner click does.
     */
    Banner banner;

    private FavoriteListAdapter favoriteAdapter;

    public static FavoriteListFragment newInstance() {
        return new FavoriteListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_favorite, container, false);
        ButterKnife.bind(this, view);

        // The ListView shows emptyView whenever the adapter has no rows.
        mFavoriteList.setEmptyView(emptyView);
        favoriteAdapter = new FavoriteListAdapter(getParentFragmentManager(), this);
        mFavoriteList.setAdapter(favoriteAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        OLTAnalytics.trackFirebaseScreen(getString(R.string.ga_kedvencek), "FavouriteListFragment");
        // Rows are redrawn first, so the alpha reset then reaches the rows as they are now
        // attached.
        favoriteAdapter.notifyDataSetChanged();
        notifyAlphaSetBack(mFavoriteList);

        setupBanner();
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    private void playItemAgain(FavoriteItem item, View clickedView) {
        // Analytics
        Bundle bundle = new Bundle();
        // This logs a custom start-from-favourites event with the game name. Then it logs a
        // standard view_item event with the game's base price as value and the game as its only
        // item.
        bundle.putString(getString(R.string.firebaseAnalytics_game_name_parameter), getString(item.getTicket().getGameType().getTrackName()));
        OkoslottoApplication.firebaseAnalytics.logEvent(getString(R.string.firebaseAnalytics_start_game_from_favourites_event), bundle);

        Bundle bundleItem = OLTAnalytics.getGameItemBundle(getString(item.getTicket().getGameType().getTrackName()), (double) item.getTicket().getGameType().getBasePrice());

        Bundle viewEventBundle = new Bundle();
        viewEventBundle.putString("currency", getString(R.string.firebaseAnalytics_huf_value));
        viewEventBundle.putDouble("value", item.getTicket().getGameType().getBasePrice());
        viewEventBundle.putParcelableArray("items", new Parcelable[] { bundleItem });
        OkoslottoApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, viewEventBundle);
        // -----

        boolean isCombination = item.getTicket().getClass().getAnnotation(TicketType.class) != null && item.getTicket().getClass().getAnnotation(TicketType.class).isCombinationMode();

        // The label joins the track name, the normal or combination label and the formatted draws
        // text with " - ", and adds the joker label after a space when a joker is set. It is a
        // combination only when the ticket's class has a TicketType annotation with combination
        // mode.
        OLTAnalytics.trackEvent(getContext().getString(R.string.ga_kedvencek),
                getContext().getString(R.string.ga_kedvencek_ujrajatszas),
                getContext().getString(item.getTicket().getGameType().getTrackName())
                        + " - " +
                        getContext().getString((isCombination ?
                                R.string.ga_combination :
                                R.string.ga_normal))
                        + " - " +
                        String.format(getContext().getString(R.string.ga_jatekok_veglegesites_sorsolasok), item.getTicket().getSelectedRange().getMultiplier() + "")
                        + (item.getTicket().getJoker() != null ? " " + getContext().getString(R.string.ga_fav_joker) : ""));

        // The intent carries the game type, a favourite flag and the ticket. onListItemClick
        // starts it after the slide, or at once for a NapiMazliTicket.
        Intent replayIntent = new Intent(getActivity(), TicketActivity.class);
        replayIntent.putExtra("gameType", item.getTicket().getGameType());
        replayIntent.putExtra("isFavourite", true);
        replayIntent.putExtra("ticket", item.getTicket());
        onListItemClick(clickedView, item, replayIntent);
    }

    /** This method gets the cached banner data and display it, if exists.
     */
    private void setupBanner() {
        // When the cache has no banner data, nothing changes, so any banner already shown stays.
        if (ServiceLocator.cacheService().getFavouriteBannerData() == null) return;

        banner = ServiceLocator.cacheService().getFavouriteBannerData();

        mFavoriteList.removeHeaderView(favouriteBanner);
        // The image loads only if the banner URL is present and valid and a content URL exists;
        // otherwise visibility is left as it was.
        if (banner != null && !(banner.getBannerUrl() == null || !banner.isBannerUrlValid() || banner.getContentUrl() == null)) {
            favouriteBanner.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Width is set to the screen width and height 0, so Picasso keeps the aspect ratio.
            // The view becomes visible on success and gone on error.
            Picasso.get().load(banner.getBannerUrl()).resize(getResources().getDisplayMetrics().widthPixels, 0).tag(this).into(favouriteBanner, new Callback() {
                @Override
                public void onSuccess() {
                    favouriteBanner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e) {
                    favouriteBanner.setVisibility(View.GONE);
                }
            });

            favouriteBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Internal links other than NONE stay in the app. NEWS moves the main pager to
                    // page index 2. Any other type brings MainActivity back with
                    // FLAG_ACTIVITY_CLEAR_TOP, invokedByNotif and the alert type.
                    if (banner.isBannerLinkInternal() && banner.getBannerInternalLink() != AlertType.NONE) {
                        if (banner.getBannerInternalLink() == AlertType.NEWS) {
                            ViewPager mViewPager = getActivity().findViewById(R.id.main_pager);
                            if (mViewPager != null) {
                                mViewPager.setCurrentItem(2, true);
                            }
                        }
                        else {
                            Intent bannerLinkIntent = new Intent(OkoslottoApplication.getContext(), MainActivity.class);
                            bannerLinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            bannerLinkIntent.putExtra("invokedByNotif", true);
                            bannerLinkIntent.putExtra("alertType", banner.getBannerInternalLink());
                            startActivity(bannerLinkIntent);
                        }
                    }
                    else {
                        // Validity is checked on the banner URL, while the address opened is the
                        // content URL.
                        if (banner.isBannerUrlValid()) {
                            v.getContext().startActivity(
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getContentUrl()))
                            );
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPlayTicketButtonClicked(FavoriteItem item, View clickedView) {
        // The clicked row view is passed on so its circle views can be animated before the ticket
        // screen opens.
        playItemAgain(item, clickedView);
    }

}
