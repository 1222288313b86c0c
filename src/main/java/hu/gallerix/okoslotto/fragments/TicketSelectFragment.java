/*
 * Shows the ticket options of one game type as a vertical list, followed by a footer with up to
 * two special promos when game info is cached. onCreate reads the game type from the arguments and
 * looks up its GameInfo in the cache service. onCreateView then builds the adapter from both, so
 * onCreate has to run first. Rows do not navigate themselves: they log analytics and post
 * TicketTypeSelectedEvent or PromoSelectedEvent on the shared bus for whatever listens.
 */
package hu.gallerix.okoslotto.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.events.PromoSelectedEvent;
import hu.gallerix.okoslotto.events.TicketTypeSelectedEvent;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.game.SpecPromo;
import hu.gallerix.okoslotto.model.ticket.TicketType;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.services.ServiceLocator;

import java.util.List;

public class TicketSelectFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the serializable GameType and onCreate reads it
     * back.
     */
    private static final String ARG_GAMETYPE = "gametype";

    private GameType gameType;

    private Boolean forwardAnimation = false;

    /**
     * Written by the generated view binder in onCreateView and nulled in onDestroyView;
     * package-private so the binder can assign it.
     */
    TextView header;

    RecyclerView list;

    /**
     * Stays null when the cache has no games data or no entry for gameType; the adapter then
     * leaves out the footer row.
     */
    private GameInfo gameInfo;

    /**
     * Shared by every instance of the fragment; each onCreate overwrites it with the application
     * context.
     */
    private static Context mContext;

    public TicketSelectFragment() {
    }

    public static TicketSelectFragment newInstance(GameType gameType) {
        return newInstance(gameType, false);
    }

    /**
     * Only the game type goes into the arguments, which the system restores when it recreates the
     * fragment.
     */
    public static TicketSelectFragment newInstance(GameType gameType, boolean forwardAnimation) {
        TicketSelectFragment fragment = new TicketSelectFragment();
        Bundle args = new Bundle();
        args.putSerializable(TicketSelectFragment.ARG_GAMETYPE, gameType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Footer holders are static and have no fragment reference, so they read resources through
        // this static field. It holds the application context, so no activity is kept.
        mContext = getActivity().getApplicationContext();
        // gameType and gameInfo are filled only from these arguments, which newInstance sets.
        if (getArguments() != null) {
            gameType = (GameType) getArguments().getSerializable(ARG_GAMETYPE);

            //get gameInfo
            if( ServiceLocator.cacheService().getGamesData( false ) != null ){
                if( ServiceLocator.cacheService().getGamesData().containsKey( gameType ) ){
                    gameInfo = ServiceLocator.cacheService().getGamesData().get(gameType);
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is the screen string resource formatted with the game's tracking name.
        // The same name goes to both trackers, with the fragment's class name as the Firebase
        // screen class.
        OLTAnalytics.trackScreen(String.format( getString( R.string.ga_jatekok_jatekmod_valaszto ), getString( gameType.getTrackName() ) ) );
        OLTAnalytics.trackFirebaseScreen(String.format( getString( R.string.ga_jatekok_jatekmod_valaszto ), getString( gameType.getTrackName() ) ), "TicketSelectFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ticket_select, container, false);
        // Fills header and list from rootView; the lines below dereference list, so binding has to
        // come first.
        ButterKnife.bind(this, rootView);
        list.setLayoutManager(new LinearLayoutManager(list.getContext(), LinearLayoutManager.VERTICAL, false));
        // gameInfo may be null here, and the adapter handles that by not counting a footer row.
        list.setAdapter(new TicketTypeAdapter(gameType, gameInfo, getContext()));
        // Tells RecyclerView that adapter changes do not change the list's own size, so it can
        // skip a full relayout.
        list.setHasFixedSize(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Nulls header and list before the view is torn down, so the fragment holds no views while
        // it exists without one.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Maps positions 0 to n-1 onto gameType.getTicketOptions() and position n, when present, onto
     * the promo footer. Example: with three ticket options and gameInfo set, getItemCount returns
     * 4 and position 3 is the footer.
     */
    private static class TicketTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * onCreateViewHolder only tests for TYPE_ITEM, so every other value gets the footer
         * layout.
         */
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_FOOTER = 0;

        private final GameType gameType;
        private final GameInfo gameInfo;

        private Context context;

        public TicketTypeAdapter( GameType gameType, GameInfo gameInfo, Context context)
        {
            this.gameType = gameType;
            this.gameInfo = gameInfo;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == TYPE_ITEM) {
                View view = LayoutInflater.from( parent.getContext()).inflate( R.layout.listitem_ticket_type, parent, false);
                return new TicketTypeViewHolder(view, gameType, context );
            }
            // The footer holder receives gameInfo because its click handlers read the promos and
            // the game type from it.
            View viewFooter = LayoutInflater.from( parent.getContext()).inflate( R.layout.listitem_promo_type, parent, false);
            return new FooterTypeViewHolder(viewFooter, gameInfo );
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // A ticket row's position indexes the ticket options array directly; getItemViewType
            // gives TYPE_ITEM only for positions inside it.
            if (holder instanceof TicketTypeViewHolder) {
                TicketTypeViewHolder ticketTypeViewHolder = (TicketTypeViewHolder)holder;
                ticketTypeViewHolder.bindTicketClass(gameType.getTicketOptions()[ position ]);
            }else
            {
                    //get data if there is at least 1
                    List<SpecPromo> promos = gameInfo.getSpecPromo();
                    // Promos are shown only for one or two entries; null, empty or more than two
                    // hides both slots.
                    if( promos != null && !promos.isEmpty() && promos.size() <= 2){

                        // With one promo, slot two is hidden and slot one shows promo 0.
                        if(promos.size() == 1){
                            //hide 2 button and description
                            ((FooterTypeViewHolder) holder).setPromo2Visibility(View.GONE);
                            //description 1 button
                            ((FooterTypeViewHolder) holder).setPromoText1(promos.get(0).getDesc(), promos.get(0).getTitle());
                        }else{
                            // Only index 1's defaultAlert decides the order. If it is 1, slot one
                            // shows promo 1 and slot two shows promo 0; otherwise list order is
                            // kept.
                            SpecPromo tempSpecPromo1 = gameInfo.getSpecPromo().get(1).getDefaultAlert() == 1 ? gameInfo.getSpecPromo().get(1) : gameInfo.getSpecPromo().get(0);
                            SpecPromo tempSpecPromo2 = gameInfo.getSpecPromo().get(1).getDefaultAlert() == 1 ? gameInfo.getSpecPromo().get(0) : gameInfo.getSpecPromo().get(1);

                            //description and button from 1st item
                            ((FooterTypeViewHolder)holder).setPromoText1(tempSpecPromo1.getDesc(), tempSpecPromo1.getTitle());
                            //description and button from 2nd item
                            ((FooterTypeViewHolder)holder).setPromoText2(tempSpecPromo2.getDesc(), tempSpecPromo2.getTitle());

                        }

                    }else{

                        //we have to hide the button and description frames
                        ((FooterTypeViewHolder) holder).setPromo1Visibility(View.GONE);
                        ((FooterTypeViewHolder) holder).setPromo2Visibility(View.GONE);
                    }


            }
        }

        @Override
        public int getItemViewType(int position) {

            // Every position past the last ticket option is the footer, and getItemCount allows at
            // most one such position.
            if (position < gameType.getTicketOptions().length) {
                return TYPE_ITEM;
            } else {
                return TYPE_FOOTER;
            }
        }

        @Override
        public int getItemCount() {

            // The footer is counted only when gameInfo exists, so onBindViewHolder reaches the
            // footer branch only with a non-null gameInfo.
            if( gameInfo == null ){
                return gameType.getTicketOptions().length; } else { return gameType.getTicketOptions().length + 1; }

        }
    }

    /**
     * One row per ticket class: it shows the class's annotated name and description and, on click,
     * logs the choice and posts the class on the bus.
     */
    static class TicketTypeViewHolder extends RecyclerView.ViewHolder {

        Button button;

        TextView description;

        private GameType gameType;

        /**
         * Replaced on each bindTicketClass, so when a recycled holder is clicked it reports the
         * class it currently shows.
         */
        private Class<? extends Ticket> ticketClass;

        private Context context;

        /**
         * gameType and context are stored because bindTicketClass uses both to tint the button.
         */
        public TicketTypeViewHolder(View itemView, GameType gameType, Context context ) {
            super(itemView);
            this.gameType = gameType;
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        public void bindTicketClass(Class<? extends Ticket> ticketClass) {
            this.ticketClass = ticketClass;
            // The TicketType annotation supplies both texts; a class without it shows the unknown
            // placeholder for name and description.
            TicketType ticketType = ticketClass.getAnnotation(TicketType.class);
            button.setText(ticketType != null ? ticketType.name() : R.string.unknown_placeholder);

            // On each bind the selector background is loaded and tinted with the game's primary
            // color resource.
            Drawable background = ResourcesCompat.getDrawable(context.getResources(), R.drawable.games_button_selector, null );
            background.setTint( context.getResources().getColor( gameType.getPrimaryColor() ) );
            button.setBackground( background );

            description.setText(ticketType != null ? ticketType.description() : R.string.unknown_placeholder);
        }

        public void onSelectButtonClick(View view) {

            Bundle bundle = new Bundle();

            //game name
            bundle.putString(context.getString(R.string.firebaseAnalytics_game_name_parameter), context.getString(gameType.getTrackName()));
            //type of game
            String typeOfGame = ticketClass.getAnnotation(TicketType.class).isCombinationMode() ? context.getString(R.string.firebaseAnalytics_combination_game_value) : context.getString(R.string.firebaseAnalytics_normal_game_value);
            // The type value is combination or normal, taken from the annotation's
            // isCombinationMode flag.
            bundle.putString(context.getString(R.string.firebaseAnalytics_type_of_game_parameter), typeOfGame);

            OkoslottoApplication.firebaseAnalytics.logEvent(context.getString(R.string.firebaseAnalytics_type_of_game_selection_event), bundle);

            // The bus event carrying the chosen class is how the selection leaves this screen.
            ServiceLocator.bus().post(new TicketTypeSelectedEvent(ticketClass));
        }
    }

    /**
     * Footer with two promo slots, each a title button paired with an HTML description in a web
     * view. Slot order follows the same defaultAlert rule as onBindViewHolder, so each button
     * posts the promo it shows.
     */
    static class FooterTypeViewHolder extends RecyclerView.ViewHolder {

        Button button1;

        WebView description1;

        Button button2;

        WebView description2;

        private final GameInfo gameInfo;

        public FooterTypeViewHolder(View itemView, GameInfo gameInfo) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.gameInfo = gameInfo;
        }

        /**
         * desc is wrapped in a body tag and loaded as HTML with the app's asset folder as base
         * URL, so relative references in the markup resolve against bundled assets.
         */
        public void setPromoText1( String desc, String title){

            button1.setText(title);
            final String mimeType = "text/html";
            final String encoding = "utf-8";
            String html = "<body>" + desc + "</body>";
            description1.loadDataWithBaseURL( "file:///android_asset/", html, mimeType, encoding, null );
        }

        /**
         * Same as setPromoText1, for slot two.
         */
        public void setPromoText2( String desc, String title){

            button2.setText(title);
            final String mimeType = "text/html";
            final String encoding = "utf-8";
            String html = "<body>" + desc + "</body>";
            description2.loadDataWithBaseURL( "file:///android_asset/", html, mimeType, encoding, null );
        }

        /**
         * Button and description always change together, so a slot is shown or hidden as a unit.
         */
        public void setPromo1Visibility( int visibility){
            button1.setVisibility(visibility);
            description1.setVisibility(visibility);
        }

        public void setPromo2Visibility( int visibility){

            button2.setVisibility(visibility);
            description2.setVisibility(visibility);
        }


        public void onSelectButtonClick1(View view) {

            // Uses the static mContext because this holder stores no context; the fragment's
            // onCreate sets it before any holder is created.
            OLTAnalytics.trackEvent(


                    mContext.getResources().getString(R.string.ga_jatekok),
                    mContext.getResources().getString(gameInfo.getGameType().getTrackName()),
                    mContext.getResources().getString(R.string.ga_promo_button)

            );

            analyticsViewItemEvent();

            // Posts the slot-one promo: with exactly two promos, index 1 if its defaultAlert is 1,
            // else index 0; with any other count, index 0.
            ServiceLocator.bus().post(new PromoSelectedEvent( gameInfo, gameInfo.getSpecPromo().size() == 2 ? (gameInfo.getSpecPromo().get(1).getDefaultAlert() == 1 ? gameInfo.getSpecPromo().get(1) : gameInfo.getSpecPromo().get(0)) : gameInfo.getSpecPromo().get(0)));
        }

        public void onSelectButtonClick2(View view) {

            OLTAnalytics.trackEvent(

                    mContext.getResources().getString(R.string.ga_jatekok),
                    mContext.getResources().getString(gameInfo.getGameType().getTrackName()),
                    mContext.getResources().getString(R.string.ga_promo_button)



            );
            analyticsViewItemEvent();
            // Posts the slot-two promo: index 0 when two promos exist and index 1 has defaultAlert
            // 1, otherwise index 1. Slot two stays visible only when there are exactly two promos.
            ServiceLocator.bus().post(new PromoSelectedEvent( gameInfo, gameInfo.getSpecPromo().size() == 2 && gameInfo.getSpecPromo().get(1).getDefaultAlert() == 1 ?  gameInfo.getSpecPromo().get(0) : gameInfo.getSpecPromo().get(1)));
        }

        /**
         * Sends Firebase's standard view_item event for the game, with the currency from a
         * resource, the base price as value, and one item bundle built from the tracking name and
         * that price.
         */
        private void analyticsViewItemEvent(){
            //E_view_item
            Bundle bundle = new Bundle();

            String currency = mContext.getString(R.string.firebaseAnalytics_huf_value);
            // The base price is widened to double because both the item bundle and the VALUE
            // parameter take a double.
            Double value = (double) gameInfo.getGameType().getBasePrice();
            Bundle game = OLTAnalytics.getGameItemBundle(mContext.getString(gameInfo.getGameType().getTrackName()), value);

            bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
            bundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{game});


            OkoslottoApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }
}
