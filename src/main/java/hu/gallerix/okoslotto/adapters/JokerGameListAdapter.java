/*
 * Lists each cached game except Putto and Joker, sorted by ordinal, with a row showing the game's
 * name, its menu icon and a shared joker description. initGameList rebuilds the list from the
 * cache service and notifies the list. It is also run on each GamesDownloadedEvent, but only while
 * the adapter is registered on the bus through register. getView inflates listitem_joker_game and
 * creates a holder only for new rows; recycled rows are rebound through the holder kept in their
 * tag.
 */
package hu.gallerix.okoslotto.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.events.GamesDownloadedEvent;
import hu.gallerix.okoslotto.listeners.QuickGameListener;
import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.utils.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class JokerGameListAdapter extends BaseAdapter {

    private static final String TAG = JokerGameListAdapter.class.getSimpleName();
    private List<GameInfo> gameList = new ArrayList<>();

    private QuickGameListener mQuickGameListener;

    public JokerGameListAdapter() {

    }

    @Override
    public int getCount() {
        // Treats a null list as empty, so the count is 0 rather than a NullPointerException.
        return gameList == null ? 0 : gameList.size();
    }

    @Override
    public GameInfo getItem(int position) {
        return gameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position and does not follow a game across reorders.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.listitem_joker_game, parent, false);
            // New rows get a holder that binds its first item in the constructor; the else branch
            // rebinds a recycled row.
            convertView.setTag(new GameViewHolder(convertView, getItem(position), mQuickGameListener));
        } else {
            ((GameViewHolder) convertView.getTag())
                    .setData(parent.getContext(), getItem(position), mQuickGameListener);
        }

        return convertView;
    }

    /**
     * Must be called before downloads can refresh the list; pair it with unregister.
     */
    public void register() {
        ServiceLocator.bus().register(this);
    }

    public void unregister() {
        ServiceLocator.bus().unregister(this);
    }

    @Subscribe
    public void onGamesDownloadedEvent(GamesDownloadedEvent event) {
        Log.d(TAG, "onGamesDownloadedEvent() called");
        initGameList();
    }

    @SuppressLint("DefaultLocale")
    public void initGameList() {
        gameList.clear();
        // Only when getGamesData(false) returns a map is the list refilled. The next call is
        // wrapped in requireNonNull, so if it returns null, a NullPointerException is thrown
        // there.
        if (ServiceLocator.cacheService().getGamesData(false) != null) {
            for (GameInfo g : Objects.requireNonNull(ServiceLocator.cacheService().getGamesData()).values()) {
                GameType gameType = g.getGameType();
                // Putto and Joker entries are skipped and every other game type is kept.
                if (gameType == GameType.PUTTO || gameType == GameType.JOKER) {
                    continue;
                }
                gameList.add(g);
            }
            // Sorted ascending by ordinal, so ordinals 5, 2, 4 are listed as 2, 4, 5.
            Collections.sort(gameList, (a, b) -> MathUtils.compare(a.getOrdinal(), b.getOrdinal()));
        }
        // Logs how many games ended up in the list.
        Log.d("OL_Debug", String.valueOf(gameList.size()));
        notifyDataSetChanged();
    }

    public void setQuickGameListener(QuickGameListener quickGameListener) {
        mQuickGameListener = quickGameListener;
    }

    static class GameViewHolder {

        TextView jokerGameName;

        ImageView iconImageView;

        TextView jokerGameDescription;

        @SuppressLint("DefaultLocale")
        public GameViewHolder(View view, GameInfo gameInfo, QuickGameListener listener) {
            ButterKnife.bind(this, view);
            // setData needs the fields that ButterKnife.bind has just filled.
            setData(view.getContext(), gameInfo, listener);
        }

        @SuppressLint("DefaultLocale")
        public void setData(Context context, GameInfo gameInfo, QuickGameListener listener) {
            jokerGameName.setText(gameInfo.getGameType().getName());
            iconImageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                    gameInfo.getGameType().getMenuIcon(), null));
            // The description text is the same for every game and is rebuilt on each bind.
            setJokerGameDescriptionText(context);
        }

        private void setJokerGameDescriptionText(Context context){
            Spannable jokerGameDescriptionText = new SpannableString(context
                    .getString(R.string.joker_game_description));
            StyleSpan jokerIconTextBold = new StyleSpan(Typeface.BOLD);
            // The end index is the full length of the description string, so both spans reach its
            // end.
            int toFormat = context.getString(R.string.joker_game_description).length();
            // From character index 7 to the end, the text is bold and colored joker_secondary; for
            // a 20-character string that is indices 7 to 19. The string must be at least 7
            // characters long, or setSpan throws IndexOutOfBoundsException.
            jokerGameDescriptionText.setSpan(jokerIconTextBold, 7, toFormat, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            jokerGameDescriptionText.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(
                    context.getResources(), R.color.joker_secondary, null)), 7, toFormat, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            jokerGameDescription.setText(jokerGameDescriptionText);
        }
    }

}
