/*
 * Shows the list of games that can be played with Joker. Each resume registers the adapter, picks
 * the description text from a cache flag and rebuilds the list. Each pause unregisters the adapter
 * again. Tapping a game opens the ticket screen in Joker mode only while both that game and Joker
 * are open. Otherwise a custom toast shows when the game opens next.
 */
package hu.gallerix.okoslotto.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.activities.TicketActivity;
import hu.gallerix.okoslotto.adapters.JokerGameListAdapter;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.services.CacheService;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.utils.DateUtils;

import java.util.Date;

public class JokerGameListFragment extends ListFragment {

    private static final String TAG = JokerGameListFragment.class.getSimpleName();

    /**
     * Package-private so the binder can assign it in bind and set it to null in unbind; it is only
     * valid between onCreateView and onDestroyView.
     */
    TextView gameDescriptionTextView;

    ListView gameListView;
    /**
     * Created once and kept across view recreations, so the same adapter is registered,
     * unregistered and reattached over the fragment's lifetime.
     */
    private JokerGameListAdapter gameAdapter;

    /**
     * The arguments bundle is empty; it is attached so that getArguments() returns a bundle rather
     * than null.
     */
    public static JokerGameListFragment newInstance() {
        JokerGameListFragment fragment = new JokerGameListFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public JokerGameListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a ListView with id android.R.id.list, because ListFragment's
        // getListView and setListAdapter look for that id.
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.fragment_joker_games_list, container, false);
        gameListView = rootView.findViewById(android.R.id.list);

        // Fills gameDescriptionTextView, which onResume writes to.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The null check keeps the existing adapter and its data when only the view is rebuilt.
        if (gameAdapter == null) {
            gameAdapter = new JokerGameListAdapter();
            Log.d(TAG, "JokerGameListAdapter created");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        OLTAnalytics.trackFirebaseScreen(getString(R.string.ga_joker_jatekok), "JokerGameListFragment");

        if (gameAdapter != null) {
            // An IllegalArgumentException from register is logged rather than thrown, so the rest
            // of onResume still sets the description and fills the list.
            try {
                Log.d(TAG, "Registering JokerGameListAdapter from bus");
                gameAdapter.register();
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.toString());
            }
        }

        // The cache flag selects one of two description texts, and the check is repeated on every
        // resume.
        if (ServiceLocator.cacheService().isNapiMazliEnabled()){
            gameDescriptionTextView.setText(getContext().getString(R.string.text_joker_napi_mazli_description));
        } else {
            gameDescriptionTextView.setText(getContext().getString(R.string.text_joker_description));
        }
        // Runs after the view exists, because initListView calls getListView().
        initListView();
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
        // Clears the bound TextView and detaches the adapter from the list that is being
        // destroyed, while the adapter itself is kept for the next view.
        ButterKnife.unbind(this);
        setListAdapter(null);

        super.onDestroyView();
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Items come from the adapter set in initListView and are read as GameInfo.
        GameInfo gameInfo = (GameInfo) getListAdapter().getItem(position);

        // Ha a játék nyitva van, és a jóker játék is nyitva van
        if (DateUtils.isGameOpenRightNow(gameInfo.getGameType()) && DateUtils.isGameOpenRightNow(GameType.JOKER)) {
            // The ticket screen receives the tapped game's type together with jokerGame=true.
            Intent intent = new Intent(getActivity(), TicketActivity.class);
            intent.putExtra("gameType", gameInfo.getGameType());
            intent.putExtra("jokerGame", true);
            getActivity().startActivity(intent);
        } else {

            // The opening time is looked up in the cached games data for the tapped type, at the
            // index DateUtils reports as current.
            GameInfo info = CacheService.INSTANCE.getGamesData().get(gameInfo.getGameType());
            Date openingDate = DateUtils.getOpeningDate(info, DateUtils.getCurrentGameIndex(gameInfo.getGameType()));

            String defaultMessage = getContext().getString(R.string.game_closed_no_data_message);

            // For a non-null date, the date is formatted into game_closed_message. For a null
            // date, the fixed no-data text is used.
            String message = openingDate != null ? String.format(getContext().getString(R.string.game_closed_message), DateUtils.DATE_AND_TIME_FORMAT.format(openingDate)) : defaultMessage;

            LayoutInflater inflater = getLayoutInflater();
            // The custom toast layout is inflated with the activity's custom_toast view as its
            // parent, and its text view receives the message.
            View layout = inflater.inflate(R.layout.custom_toast, getActivity().findViewById(R.id.custom_toast));

            TextView text = layout.findViewById(R.id.custom_toast_text);
            text.setText(message);

            Toast toast = new Toast(getActivity());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }


    /**
     * Loads the game data into the adapter, turns off header dividers, sets the adapter and
     * notifies it, so the list shows the freshly loaded items.
     */
    private void initListView() {
        if (gameAdapter != null) {
            gameAdapter.initGameList();
            getListView().setHeaderDividersEnabled(false);
            setListAdapter(gameAdapter);
            gameAdapter.notifyDataSetChanged();
        }
    }
}
