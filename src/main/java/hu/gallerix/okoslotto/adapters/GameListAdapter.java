/*
 * Supplies a list with one card per cached game and fills each card from that game's current draw.
 * initGameList rebuilds gameList from the cache service's game map, sorted by ordinal, and
 * notifies the list. It is also run on each GamesDownloadedEvent, but only while the adapter is
 * registered on the bus through register. getView inflates game_item_card and creates a
 * GameViewHolder only for new rows; a recycled row reuses the holder kept in its tag. setData
 * chooses the open, closed or no-data look for the card and records the open state per game type
 * in the application object.
 */
package hu.gallerix.okoslotto.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.events.GamesDownloadedEvent;
import hu.gallerix.okoslotto.listeners.QuickGameListener;
import hu.gallerix.okoslotto.model.game.Draw;
import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.utils.DateUtils;
import hu.gallerix.okoslotto.utils.GameCloseUtils;
import hu.gallerix.okoslotto.utils.MathUtils;
import hu.gallerix.okoslotto.utils.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GameListAdapter extends BaseAdapter {

    private static final String TAG = GameListAdapter.class.getSimpleName();
    /**
     * Cleared and refilled in place by initGameList, so it stays empty until that runs and the
     * cache holds data.
     */
    private final List<GameInfo> gameList = new ArrayList<>();

    /**
     * Handed to every holder when it is created or rebound; stays null until setQuickGameListener
     * is called.
     */
    private QuickGameListener mQuickGameListener;

    public GameListAdapter() {

    }

    @Override
    public int getCount() {
        return gameList.size();
    }

    @Override
    public GameInfo getItem(int position) {
        return gameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow a game when the sorted order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

            // A null convertView means a new row: inflate it and create its holder, whose
            // constructor binds the first item. Otherwise the holder stored in the tag is rebound
            // to this position.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.game_item_card, parent, false);
                convertView.setTag(new GameViewHolder(convertView, getItem(position), mQuickGameListener));
            } else {
                ((GameViewHolder) convertView.getTag())
                        .setData(parent.getContext(), getItem(position), mQuickGameListener);
            }

        return convertView;
    }

    /**
     * Must be called before GamesDownloadedEvent can reach onGamesDownloadedEvent; pair it with
     * unregister.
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
        // The list is only filled when getGamesData(false) returns a map; otherwise it stays empty
        // and the list is still notified.
        if (ServiceLocator.cacheService().getGamesData(false) != null) {
            Map<GameType, GameInfo> list = ServiceLocator.cacheService().getGamesData();
            // Drops any entry stored under a null game type before the values are copied. The
            // removal acts on whatever map the cache returned.
            list.remove(null);
            gameList.addAll(list.values());

            // Sorts ascending by ordinal, so ordinals 3, 1, 2 end up listed as 1, 2, 3.
            Collections.sort(gameList, (a, b) -> MathUtils.compare(a.getOrdinal(), b.getOrdinal()));
        }
        // Runs on both paths, so a missing cache clears the visible list too.
        notifyDataSetChanged();
    }

    public void setQuickGameListener(QuickGameListener quickGameListener) {
        mQuickGameListener = quickGameListener;
    }

    static class GameViewHolder {
        /**
         * The four suffix strings are set by the ViewBinder and chosen by the prize's size in
         * setData.
         */
        String euroSuffix;

        String ftSuffix;

        String millionHufSuffix;

        String mrdHufSuffix;

        TextView subtitleTextView;

        TextView prizeTextView;

        TextView gamePrizeUnit;

        ImageView iconImageView;

        LinearLayout promotionMarker;

        TextView betText;

        TextView remainingHours;

        @SuppressLint("DefaultLocale")
        public GameViewHolder(View view, GameInfo gameInfo, QuickGameListener listener) {
            // Must run before setData, because the view fields are null until they are bound.
            ButterKnife.bind(this, view);
            setData(view.getContext(), gameInfo, listener);
        }

        @SuppressLint("DefaultLocale")
        public void setData(Context context, GameInfo gameInfo, QuickGameListener listener) {

            // gameIndex selects this game's current draw; every later draw lookup in this method
            // uses the same index.
            int gameIndex = DateUtils.getCurrentGameIndex(gameInfo.getGameType());

            // actualDraw may be null, and the open branch checks for that before reading any
            // prize.
            Draw actualDraw = gameInfo.getDraws().get(gameIndex);

            String gameSubtitleText = context.getString(gameInfo.getGameType().getSubtitle());
            // Eurojackpot replaces the type's subtitle with one that names the weekday of the
            // draw's closing date. This happens only when the time data for this index is valid.
            if (gameInfo.getGameType() == GameType.EUROJACKPOT &&
                    GameCloseUtils.isGameTimeDataValid(gameInfo, gameIndex)) {
                int eurojackpotDrawDay = DateUtils.getDrawDay(actualDraw.getClosingDate());
                // The subtitle resource is a format string that receives the capitalised name of
                // the day.
                gameSubtitleText = String.format(context.getString
                                (R.string.text_eurojackpot_subtitle_expectedprize_short),
                        context.getString(DateUtils.resolveDayOfWeekCapitalStringId(eurojackpotDrawDay))
                );
            }

            subtitleTextView.setText(gameSubtitleText);

            iconImageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                    gameInfo.getGameType().getMenuIcon(), null));
            // A recycled card first gets back what game_item_card gives a freshly inflated one.
            prizeTextView.setTextAppearance(R.style.body_xl18_bold);
            // A recycled card may carry the 5dp top padding from the no-data branch, so it is
            // cleared here.
            prizeTextView.setPadding(0, 0, 0, 0);
            // Several branches below hide the unit, so it is shown again before the state is
            // decided.
            gamePrizeUnit.setVisibility(View.VISIBLE);
            betText.setTextAppearance(R.style.body_m14_medium);
            betText.setTextColor(ContextCompat.getColor(context, R.color.neutral_900));
            betText.setText(R.string.game_bet_closing);
            betText.setVisibility(View.VISIBLE);
            prizeTextView.setTextColor(ContextCompat.getColor(context, gameInfo.getGameType().getTitleColor()));
            gamePrizeUnit.setTextColor(ContextCompat.getColor(context, gameInfo.getGameType().getTitleColor()));

            // The marker starts hidden for every card and is shown only when a promotion is
            // currently running.
            promotionMarker.setVisibility(View.GONE);
            if (gameInfo.getSpecPromo() != null && !gameInfo.getSpecPromo().isEmpty()) {
                try {
                // Checks the first two promotions. If the first is inactive and the list has only
                // one entry, get(1) throws IndexOutOfBoundsException. That exception and a
                // NullPointerException are caught and logged, and the marker then stays hidden.
                if (
                        DateUtils.checkIfPromotionAvailable(gameInfo.getSpecPromo().get(0).getStartTime(),
                                gameInfo.getSpecPromo().get(0).getEndTime()) ||
                        DateUtils.checkIfPromotionAvailable(gameInfo.getSpecPromo().get(1).getStartTime(),
                                gameInfo.getSpecPromo().get(1).getEndTime())) {
                        promotionMarker.setVisibility(View.VISIBLE);
                    }
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    Log.w("OKOSL_ERRORLOG", e.toString());
                }
            }

            // Three outcomes: time data valid and game open, valid but closed, or no valid data,
            // in which case only the icon and promo marker remain.
            if (GameCloseUtils.isGameTimeDataValid(gameInfo, gameIndex)) {

                if (DateUtils.isGameOpenRightNow(actualDraw)) {
                    subtitleTextView.setVisibility(View.VISIBLE);
                    prizeTextView.setVisibility(View.VISIBLE);

                    // With no draw, the prize line shows a black 14sp message with 5dp top
                    // padding, and the unit is hidden.
                    if (actualDraw == null) {
                        prizeTextView.setTextColor(Color.BLACK);
                        prizeTextView.setTextSize(14);
                        prizeTextView.setPadding(0, MathUtils.dpToPixel(context, 5), 0, 0);
                        prizeTextView.setText(OkoslottoApplication.getInstance().getString(R.string.no_actual_draw_data_sorry_message));
                        gamePrizeUnit.setVisibility(View.GONE);

                    } else {
                        // Eurojackpot needs its prize in billions of forints, and the other games
                        // need it in forints; if the needed value is missing, the no-data message
                        // is shown.
                        if ((gameInfo.getGameType() == GameType.EUROJACKPOT
                                && actualDraw.getExpectedNextPrizeMrdHuf() == null)
                                || (gameInfo.getGameType() != GameType.EUROJACKPOT
                                && actualDraw.getExpectedNextPrize() == null)) {

                            prizeTextView.setTextColor(Color.BLACK);
                            prizeTextView.setTextSize(14);
                            prizeTextView.setPadding(0, MathUtils.dpToPixel(context, 5), 0, 0);
                            prizeTextView.setText(OkoslottoApplication.getInstance().getString(R.string.no_actual_draw_data_sorry_message));
                            gamePrizeUnit.setVisibility(View.GONE);
                        } else {

                            // The Eurojackpot value is already in billions, so it is formatted
                            // directly with the billion suffix.
                            if (gameInfo.getGameType() == GameType.EUROJACKPOT) {
                                prizeTextView.setText(TextUtil.formatN(gameInfo.getDraws()
                                        .get(gameIndex).getExpectedNextPrizeMrdHuf().doubleValue()));
                                gamePrizeUnit.setText(mrdHufSuffix);
                            } else {
                                // longValue drops any fractional forints before the prize is
                                // scaled.
                                double prize = gameInfo.getDraws().get(gameIndex).getExpectedNextPrize().longValue();
                                // Prizes below 1,000,000 are shown in forints. Prizes below
                                // 1,000,000,000 are shown in millions, e.g. 350,000,000 gives 350
                                // with the million suffix. Larger ones are shown in billions, e.g.
                                // 2,500,000,000 gives 2.5 with the billion suffix.
                                if (prize < 1000000) {
                                    prizeTextView.setText(TextUtil.formatN(prize));
                                    gamePrizeUnit.setText(ftSuffix);
                                } else if (prize < 1000000000) {
                                    // For example, 350,000,000 / 1,000,000 gives 350.0, shown with
                                    // the million suffix.
                                    prizeTextView.setText(TextUtil.formatN(prize / 1000000));
                                    gamePrizeUnit.setText(millionHufSuffix);
                                } else {
                                    prizeTextView.setText(TextUtil.formatN(prize / 1000000000));
                                    gamePrizeUnit.setText(mrdHufSuffix);
                                }
                            }
                        }
                    }

                    remainingHours.setVisibility(View.VISIBLE);

                    betText.setVisibility(View.VISIBLE);

                    // Whole hours left until the current draw closes decide how the closing time
                    // is shown.
                    long hours = DateUtils.getHoursUntilClosing(gameInfo.getDraws()
                            .get(gameIndex).getClosingDate());

                    // 0 hours shows the under-an-hour message, 1 to 23 hours fill the hours format
                    // string, and 24 or more show the closing date and time.
                    if (hours == 0) remainingHours.setText(OkoslottoApplication
                            .getInstance().getString(R.string.remaining_hours_less_than_an_hour));
                    else if (hours < 24)
                        remainingHours.setText(String.format(OkoslottoApplication.getInstance().getString(R.string.remaining_hours_until_closing), hours));
                    else
                        remainingHours.setText(DateUtils.DATE_AND_TIME_FORMAT.format(
                                gameInfo.getDraws().get(gameIndex).getClosingDate()));
                    remainingHours.setTextColor(ContextCompat.getColor(context, gameInfo.getGameType().getTitleColor()));

                    OkoslottoApplication okoslottoApplication = (OkoslottoApplication) OkoslottoApplication.getInstance();
                    // Records in the application object that this game type is open, based on the
                    // last card bound for it.
                    okoslottoApplication.setGameOpen(gameInfo.getGameType(), true);

                } else {

                    // The next opening date; null when it cannot be determined, which selects the
                    // plain no-data message.
                    Date nextOpening = DateUtils.getOpeningDate(gameInfo, gameIndex);

                    // A closed card's bet line uses the semibold style in the game's primary color
                    // instead of the defaults reset above.
                    betText.setTextAppearance(R.style.body_m14_semibold);
                    betText.setTextColor(
                            ResourcesCompat.getColor(
                                    context.getResources(),
                                    gameInfo.getGameType().getPrimaryColor(),
                                    null));
                    if (nextOpening != null) {
                        // The closed message is colored neutral_600 across its whole length, and
                        // the opening time appended after it is colored in the game's primary
                        // color.
                        Spannable gameClosedTextSpannable = new SpannableString(OkoslottoApplication
                                .getInstance().getString(R.string.game_closed_message1));
                        gameClosedTextSpannable.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(context.getResources(), R.color.neutral_600, null)), 0, gameClosedTextSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        betText.setText(gameClosedTextSpannable);

                        Spannable gameOpeningTimeSpannable = new SpannableString(DateUtils.DATE_AND_TIME_FORMAT.format(nextOpening));
                        gameOpeningTimeSpannable.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(context.getResources(), gameInfo.getGameType().getPrimaryColor(), null)), 0, gameOpeningTimeSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        betText.append(gameOpeningTimeSpannable);
                    } else {
                        betText.setText(OkoslottoApplication.getInstance().getString(R.string.game_closed_no_data_message));
                    }

                    // A closed game hides the countdown, the subtitle and the whole prize line,
                    // leaving only the bet text.
                    remainingHours.setVisibility(View.GONE);

                    subtitleTextView.setVisibility(View.GONE);
                    prizeTextView.setVisibility(View.GONE);
                    gamePrizeUnit.setVisibility(View.GONE);

                    OkoslottoApplication okoslottoApplication = (OkoslottoApplication) OkoslottoApplication.getInstance();
                    okoslottoApplication.setGameOpen(gameInfo.getGameType(), false);

                }
            } else {

                // Without valid time data, all text rows are hidden and the game is recorded as
                // closed.
                subtitleTextView.setVisibility(View.GONE);
                prizeTextView.setVisibility(View.GONE);
                gamePrizeUnit.setVisibility(View.GONE);

                remainingHours.setVisibility(View.GONE);

                betText.setVisibility(View.GONE);

                OkoslottoApplication okoslottoApplication = (OkoslottoApplication) OkoslottoApplication.getInstance();
                okoslottoApplication.setGameOpen(gameInfo.getGameType(), false);

            }
        }
    }

}
