/*
 * Shows the games as a grid with an optional image carousel above it, and reports browsing to
 * Firebase Analytics. onViewCreated creates the adapter once and wires grid taps to analytics
 * events and GamesActivity. onResume registers the adapter with its bus, rebuilds the list and
 * banner in initListView and logs the list view, and onPause unregisters the adapter again. Banner
 * data comes from the cache service: up to three valid URLs become carousel pages, and a click on
 * a page opens an internal screen, the news tab or an external link. carouselHeight and
 * carouselHeightSet keep the measured banner height across resumes.
 */
package hu.gallerix.okoslotto.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageClickListener;
import com.synnapps.carouselview.ImageListener;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.activities.GamesActivity;
import hu.gallerix.okoslotto.activities.MainActivity;
import hu.gallerix.okoslotto.activities.TicketActivity;
import hu.gallerix.okoslotto.adapters.GameListAdapter;
import hu.gallerix.okoslotto.listeners.QuickGameListener;
import hu.gallerix.okoslotto.model.AlertType;
import hu.gallerix.okoslotto.model.GameListBanner;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.services.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameListFragment extends Fragment {
    private static final String TAG = "GameListFragment";
    /**
     * Set by the generated view binder in onCreateView and cleared by ButterKnife.unbind in
     * onDestroyView, so it is null while the fragment has no view.
     */
    GridView gameGridView;
   /**
    * Created once and kept when the view is destroyed and rebuilt, because onDestroyView only
    * detaches it from the grid.
    */
   private GameListAdapter gameAdapter;
   /**
    * Latest banner data from the cache; it keeps its previous value when the cache returns null.
    */
   private GameListBanner banner;
   CarouselView gameListBanner;
   /**
    * Measured height of the first banner image that loaded; 0 until one succeeds.
    */
   private int carouselHeight;
   /**
    * Set after the first successful image load so later pages don't re-measure; reset when a load
    * fails.
    */
   private boolean carouselHeightSet = false;



    /**
     * Returns a fragment with an empty arguments bundle; nothing is passed in.
     */
    public static GameListFragment newInstance() {
        GameListFragment fragment = new GameListFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_games_list, container, false);
        // Binding must follow inflation, because the binder looks the views up inside v.
        ButterKnife.bind(this, v);


        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An adapter kept from an earlier view is not attached here; initListView in onResume
        // attaches it to the new grid.
        if (gameAdapter == null) {
            gameAdapter = new GameListAdapter();
            gameGridView.setAdapter(gameAdapter);
            Log.d(TAG, "GameListAdapter created");
        }

        // Each tap logs select_item and then view_item with the same item bundle, and then opens
        // GamesActivity for the tapped game type.
        gameGridView.setOnItemClickListener((AdapterView<?> parent, View v, int i, long id) -> {
            GameInfo gameInfo = (GameInfo) parent.getAdapter().getItem(i);
           GameType gameType = gameInfo.getGameType();
            // The item bundle is built from the game's tracking-name string and its base price as
            // a Double.
            Bundle itemListBundle = OLTAnalytics.getGameItemBundle(getString(gameType.getTrackName()),
                    Double.valueOf(gameType.getBasePrice()));

            Bundle selectItemBundle = new Bundle();
            // The list id is the list name with "id_" in front.
            selectItemBundle.putString(FirebaseAnalytics.Param.ITEM_LIST_ID,"id_" + getString(R.string.ga_select_items_name));
            selectItemBundle.putString(FirebaseAnalytics.Param.ITEM_LIST_NAME,getString(R.string.ga_select_items_name));
            selectItemBundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS,new Parcelable[]{itemListBundle});

            OkoslottoApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM,selectItemBundle);

            Bundle viewItemBundle = new Bundle();
            viewItemBundle.putString(FirebaseAnalytics.Param.CURRENCY,getString(R.string.firebaseAnalytics_huf_value));
            viewItemBundle.putDouble(FirebaseAnalytics.Param.VALUE, gameInfo.getGameType().getBasePrice());
            viewItemBundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS,new Parcelable[]{itemListBundle});

            OkoslottoApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM,viewItemBundle);

            Intent intent = new Intent(getActivity(),GamesActivity.class);
            intent.putExtra("gameType", gameType);
            getActivity().startActivity(intent);
        });

    }

    /**
     * Logs one view_item_list event for all cached games, numbering items from 1 in iteration
     * order. It returns without logging when the cache has no games data. Games without a type are
     * skipped, and index counts only the games that were added.
     */
    private void viewItemListEvent(){

        if(ServiceLocator.cacheService().getGamesData(false) == null){
            return;
        }

        Parcelable[] items = new Parcelable[ServiceLocator.cacheService().getGamesData().values().size()];
        int index = 0;
        for (GameInfo gameInfo : ServiceLocator.cacheService().getGamesData().values()) {
           if(gameInfo.getGameType() == null) continue;
            Bundle itemListBundle = OLTAnalytics.getGameItemBundle(getString(gameInfo.getGameType().getTrackName()),
                    Double.valueOf(gameInfo.getGameType().getBasePrice()));
            // Copies the item bundle so the index is put on a fresh bundle.
            Bundle indexBundle = new Bundle(itemListBundle);
            indexBundle.putLong(FirebaseAnalytics.Param.INDEX,index + 1);
            items[index] = indexBundle;
            index++;
        }

        Bundle itemListParamsBundle = new Bundle();


        itemListParamsBundle.putString(FirebaseAnalytics.Param.ITEM_LIST_ID,"id_" + getString(R.string.main_page_value));
        itemListParamsBundle.putString(FirebaseAnalytics.Param.ITEM_LIST_NAME,getString(R.string.main_page_value));
        // Trims the array to the filled slots; for example, five games with one untyped give four
        // items with indexes 1 to 4.
        itemListParamsBundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS,Arrays.copyOf(items, index));

        OkoslottoApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST,itemListParamsBundle);


    }

    @Override
    public void onResume() {
        super.onResume();
        if (gameAdapter != null) {
            // An IllegalArgumentException from registration is only logged, and the resume
            // continues.
            try {
                Log.d(TAG, "Registering GameListAdapter from bus");
                gameAdapter.register();
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.toString());
            }
        }
        // The list and banner are rebuilt on every resume, not only the first.
        initListView();

        OLTAnalytics.trackFirebaseScreen(getString(R.string.ga_jatekok),"GameListFragment");

        // A view_item_list event is logged on every resume.
        viewItemListEvent();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (gameAdapter != null) {
            try {
                Log.d(TAG, "Unregistering GameListAdapter from bus");
                gameAdapter.unregister();
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        if (gameGridView != null) {
            gameGridView.setAdapter(null);
        }
        super.onDestroyView();
    }

    /**
     * Reloads the adapter's games, sets the quick-game listener and attaches the adapter to the
     * grid, then shows or hides the banner carousel. It does nothing until onViewCreated has
     * created the adapter.
     */
    private void initListView() {
        if (gameAdapter != null) {
            gameAdapter.initGameList();
            gameAdapter.setQuickGameListener(new QuickGameListener() {
                @Override
                public void onQuickGameSelected(GameType gameType, int fields) {
                    // The TicketActivity intent carries the game type in every case; the ticket
                    // extra is added only if building it succeeds.
                    Intent intent = new Intent(getActivity(), TicketActivity.class);
                    intent.putExtra("gameType", gameType);
                    try {
                        // Quick game: fill the first ticket option's fields with random numbers
                        Ticket quickTicket = gameType.getTicketOptions()[0].newInstance();
                        Field[] fieldSet = quickTicket.getFields();
                        // Randomizes the first fields fields; for example, fields = 2 fills
                        // fieldSet[0] and fieldSet[1]. If fields exceeds the ticket's field count,
                        // the index error is caught, and the activity opens without a ticket.
                        for (int i = 0; i < fields; ++i) {
                            fieldSet[i].randomize();
                        }
                        intent.putExtra("ticket", quickTicket);
                    } catch (Exception e) {
                        // Any failure is only printed, and the activity is still started.
                        e.printStackTrace();
                    }
                    getActivity().startActivity(intent);
                }
            });
            gameGridView.setAdapter(gameAdapter);

            // A null from the cache leaves the earlier banner in place.
            if (ServiceLocator.cacheService().getGameListBannerData() != null) {
                banner = ServiceLocator.cacheService().getGameListBannerData();
            }
            // The carousel shows only if the first URL is present and valid and a content URL
            // exists; otherwise the else branch hides it.
            if (banner != null && banner.getBannerUrl() != null && banner.isGameListBannerBannerUrlValid(banner.getBannerUrl()) && banner.getContentUrl() != null) {

                final List<String> list = new ArrayList<>();

                list.add(banner.getBannerUrl());

                // The second and third URLs are optional, so the carousel has one to three pages.
                if (banner.getBannerUrl2() != null && banner.isGameListBannerBannerUrlValid(banner.getBannerUrl2())) {
                    list.add(banner.getBannerUrl2());
                }

                if (banner.getBannerUrl3() != null && banner.isGameListBannerBannerUrlValid(banner.getBannerUrl3())) {
                    list.add(banner.getBannerUrl3());
                }

                gameListBanner.setImageListener(new ImageListener() {
                    @Override
                    public void setImageForPosition(int position, final ImageView imageView) {

                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                        // Width is the screen width and height 0 keeps the aspect ratio. The
                        // memory policy skips Picasso's memory cache for both reading and storing.
                        Picasso.get()
                                .load(list.get(position))
                                .resize(getResources().getDisplayMetrics().widthPixels, 0)
                                .tag(this)
                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                .into(imageView, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        // Only the first loaded image sets the carousel height.
                                        // Every page shares that height, so images with other
                                        // aspect ratios are letterboxed by FIT_CENTER.
                                        // The view may be gone (page left) before the image arrives.
                                        if (!carouselHeightSet && gameListBanner != null) {
                                            // Unspecified measure specs give the loaded image's
                                            // own height at that width.
                                            imageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                                            gameListBanner.getLayoutParams().height = imageView.getMeasuredHeight();
                                            carouselHeight = imageView.getMeasuredHeight();
                                            carouselHeightSet = true;
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        // One failed image hides the whole carousel. The flag is
                                        // reset so a later successful load measures the height
                                        // again.
                                        if (gameListBanner != null) {
                                            gameListBanner.setVisibility(View.GONE);
                                        }
                                        carouselHeightSet = false;
                                    }
                                });
                    }
                });

                // One page per collected URL, in the order first, second, third.
                gameListBanner.setPageCount(list.size());
                // The timer is in seconds: timer 5 gives 5000 ms, and 0 falls back to 3000 ms.
                gameListBanner.setSlideInterval(banner.getTimer() != 0 ? banner.getTimer() * 1000 : 3000);

                gameListBanner.setImageClickListener(new ImageClickListener() {
                    @Override
                    public void onClick(int position) {
                        // The content URL that belongs to the tapped page decides where the click
                        // goes.
                        String link = banner.getGameListBannerContentUrlByPosition(position);

                        // An internal link counts only when it maps to an alert type other than
                        // NONE; anything else goes to the external branch.
                        if (banner.isGameListBannerLinkInternal(link) && banner.getGameListBannerInternalLink(link) != AlertType.NONE) {

                            if (banner.getGameListBannerInternalLink(link) == AlertType.NEWS) {

                                Bundle params = new Bundle();
                                params.putString("content_name",AlertType.NEWS.name());
                                OkoslottoApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,params);

                                // Switches the main pager to page 2 if the hosting activity has
                                // one; otherwise nothing happens beyond the analytics event.
                                ViewPager mainPager = getActivity().findViewById(R.id.main_pager);
                                if (mainPager != null) {
                                    // news tab
                                    mainPager.setCurrentItem(2, true);
                                }
                            } else {

                                Bundle params = new Bundle();
                                params.putString("content_name",banner.getGameListBannerInternalLink(link).name());
                                OkoslottoApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,params);


                                // Other internal targets go back to MainActivity, clearing
                                // activities above it, with the alert type and the invokedByNotif
                                // flag for it to act on.
                                Intent intent = new Intent(OkoslottoApplication.getContext(), MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("invokedByNotif", true);
                                intent.putExtra("alertType", banner.getGameListBannerInternalLink(link));
                                startActivity(intent);
                            }
                        } else {
                            // The external branch checks the first banner URL before opening the
                            // tapped link with ACTION_VIEW.
                            if (banner.isGameListBannerBannerUrlValid(banner.getBannerUrl())) {

                                Bundle params = new Bundle();
                                params.putString("content_name",link);
                                OkoslottoApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,params);

                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                            }
                        }
                    }
                });

                // Applies the height measured on an earlier load. On the first pass it is 0 until
                // onSuccess sets the real height.
                gameListBanner.getLayoutParams().height = carouselHeight;
                gameListBanner.setVisibility(View.VISIBLE);


            } else {
                gameListBanner.setVisibility(View.GONE);
            }

            // Refreshes the grid after initGameList has reloaded the adapter's data.
            gameAdapter.notifyDataSetChanged();
        }
    }
}
