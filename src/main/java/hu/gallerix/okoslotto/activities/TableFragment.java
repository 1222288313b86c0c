/*
 * Shows the prize table for one game type as HTML in a web view, under a fixed title. newInstance
 * puts the game type into the fragment arguments, and onCreate reads it back. onViewCreated first
 * loads a bundled HTML resource: the Keno one for Keno, the Putto one for any other type. It then
 * replaces that with the cached winning table when the cache holds one for this game. While
 * resumed, the fragment is registered on the event bus, logs a screen view, and answers push
 * events with a dialog that can reopen the main activity.
 */
package hu.gallerix.okoslotto.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.dialogs.AlertDialogFragment;
import hu.gallerix.okoslotto.events.PushEvent;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.utils.NotificationHelper;
import hu.gallerix.okoslotto.utils.StorageUtils;

import java.util.Map;

public class TableFragment extends Fragment {
    private GameType gameType;

    WebView webView;
    TextView title;

    /**
     * The "gameType" key here must match the key onCreate reads. Otherwise gameType stays null.
     */
    public static TableFragment newInstance(GameType gameType) {
        TableFragment fragment = new TableFragment();
        Bundle args = new Bundle();
        args.putSerializable("gameType", gameType);
        fragment.setArguments(args);
        return fragment;
    }

    public TableFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments gameType stays null, and onViewCreated then treats it as a non-Keno
        // type and shows the Putto table.
        if (getArguments() != null) {
            this.gameType = (GameType) getArguments().getSerializable("gameType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_table, container, false);
        // Binding here fills webView and title before onViewCreated uses them. onDestroyView
        // releases them again.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Map<GameType, GameInfo> gamesMap = ServiceLocator.cacheService().getGamesData();

        // Loading the bundled table first keeps content on screen when the cache map is null,
        // lacks this game, or has no winning table for it.
        int rawId = gameType == GameType.KENO ? R.raw.keno_nyeremenytabla : R.raw.putto_nyeremenytabla;
        String winningTable = StorageUtils.getEmbeddedResource(this.getActivity(), rawId);

        if (gamesMap != null) {
            GameInfo game = gamesMap.get(gameType);
            if (game != null && game.getWinningTable() != null) {
                winningTable = game.getWinningTable();
            }
        }
        title.setText(getString(R.string.title_prize_list));
        // With the asset folder as base URL, relative links in the table HTML resolve against the
        // app's bundled assets.
        webView.loadDataWithBaseURL("file:///android_asset/", winningTable, "text/html", "utf-8", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because registration happens in onResume and unregistration in onPause, push events
        // reach this fragment only while it is in the foreground.
        ServiceLocator.bus().register(this);
        // The game's track name is inserted into one format string, and the same screen name goes
        // to both analytics calls.
        OLTAnalytics.trackScreen(String.format(getString(R.string.ga_jatekok_nyeremenytabla), getString(gameType.getTrackName())));
        OLTAnalytics.trackFirebaseScreen(String.format(getString(R.string.ga_jatekok_nyeremenytabla), getString(gameType.getTrackName())), "TableActivity");
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields before the view goes away, so the fragment does not keep
        // the destroyed views.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        ServiceLocator.bus().unregister(this);
        super.onPause();
    }

    /**
     * The bus calls this for each PushEvent posted while the fragment is registered.
     */
    @Subscribe
    public void onPushMessage(PushEvent event) {
        showPushAlert(event);
    }

    private void showPushAlert(final PushEvent event) {
        AlertDialogFragment alert = AlertDialogFragment.newInstance(event.getTitle(), event.getMessage(), R.string.btn_open, R.string.btn_close);
        // The callback gets true for the open button. Only then is the tap tracked and the main
        // activity started with the event's alert type as an extra.
        alert.setCallback(positive -> {
            if (positive) {
                OLTAnalytics.trackEvent(getResources().getString(R.string.ga_notification), getResources().getString(R.string.ga_notification_open), NotificationHelper.getTrackLabel(event.getAlertType()));
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // CLEAR_TOP makes an existing MainActivity in the task receive this intent, with
                // the activities above it closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("alertType", event.getAlertType());
                startActivity(intent);
            }
        });
        alert.show(getParentFragmentManager(), "push");
    }
}
