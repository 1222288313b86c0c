/*
 * Shows the latest winning numbers and the expected next prize for one game type, read from the
 * shared games cache. newInstance stores the game type in the arguments, onCreate restores it, and
 * onCreateView binds views and then fills them in stages: colours and button, prize text, draw
 * title and numbers, Joker numbers, and finally a closed-game message. onCreateView also stores
 * currentDraw, which onStart reads to grey out the fill button while the game is closed. A tap on
 * the button logs analytics events and opens TicketActivity for the same game type.
 */
package hu.gallerix.okoslotto.fragments;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.activities.TicketActivity;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.game.Draw;
import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.widgets.CircleView;
import hu.gallerix.okoslotto.model.widgets.NapiMazliDrawView;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.utils.DateUtils;
import hu.gallerix.okoslotto.utils.GameCloseUtils;
import hu.gallerix.okoslotto.utils.TextUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class WinningNumbersFragment extends Fragment {

    LinearLayout winningnumbersLayout;

    TextView winningNumbersTitle;

    LinearLayout normalDrawView;

    NapiMazliDrawView napiMazliDrawView1;

    NapiMazliDrawView napiMazliDrawView2;

    CircleView circleViewA;

    CircleView circleViewB;

    CircleView circleViewC;

    TextView jokerTitle;

    CircleView jokerCircleView;

    TextView expectedPrizeLabelTextView;

    TextView expectedprizeValue;

    TextView gamePrizeUnit;

    TextView expectedPrizeEuroValue;

    TextView dailyPrizeSuffix;

    Button fillButton;

    /**
     * Filled by the view binder from string resources; onCreateView may replace euroSuffix with a
     * different resource for Eurojackpot draws that open after the cutoff in
     * isDrawDateAfterChangeDate.
     */
    String euroSuffix;
    String ftSuffix;
    String millionHufSuffix;
    String mrdFtSuffix;

    private GameType gameType;
    /**
     * Stays null when onCreateView returns before picking a draw, which makes onStart leave the
     * fill button alone.
     */
    private Draw currentDraw = null;

    /**
     * The game type goes into the arguments bundle rather than a field so it survives when the
     * system recreates the fragment.
     */
    public static WinningNumbersFragment newInstance(GameType gameType) {

        WinningNumbersFragment fragment = new WinningNumbersFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("gameType", gameType);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // gameType stays null if no arguments were set, and onCreateView then leaves the
            // inflated layout unfilled.
            gameType = (GameType) getArguments().getSerializable("gameType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_winningnumbers, container, false);
        // Binding must come before any view field is used below; onDestroyView undoes it.
        ButterKnife.bind(this, contentView);

        Map<GameType, GameInfo> gamesData = ServiceLocator.cacheService().getGamesData();

        // The view is only filled when the cache holds an entry for this game type; otherwise the
        // bare inflated layout is returned.
        if (gameType != null && gamesData != null
                && !gamesData.isEmpty() && gamesData.get(gameType) != null) {

            expectedPrizeLabelTextView.setText(gameType.getSubtitle());

            // Only NAPIMAZLI shows its prize in the secondary colour; every other game uses its
            // primary colour.
            if (gameType == GameType.NAPIMAZLI) {
                expectedprizeValue.setTextColor(getResources().getColor(gameType.getSecondaryColor()));
                gamePrizeUnit.setTextColor(getResources().getColor(gameType.getSecondaryColor()));
            } else {
                expectedprizeValue.setTextColor(getResources().getColor(gameType.getPrimaryColor()));
                gamePrizeUnit.setTextColor(getResources().getColor(gameType.getPrimaryColor()));
            }

            // The shared button selector is tinted per game, so one drawable serves every game
            // type.
            Drawable stylebg = ResourcesCompat.getDrawable(getResources(), R.drawable.games_button_selector, null);
            stylebg.setTint(getResources().getColor(gameType.getSecondaryColor()));
            fillButton.setBackground(stylebg);

            // hide fill ticket button if there are no ticket options
            fillButton.setVisibility(gameType.getTicketOptions().length != 0 || gameType == GameType.NAPIMAZLI ? View.VISIBLE: View.GONE);

            fillButton.setTextColor(ResourcesCompat.getColor(getResources(), gameType.getTextColor(), null));
            fillButton.setCompoundDrawableTintList(
                    ColorStateList.valueOf(ResourcesCompat.getColor(getResources(), gameType.getTextColor(), null))
            );

            GameInfo gameInfo = gamesData.get(gameType);
            // With no draws, the view keeps its colours and button setup but gets no title,
            // prize or numbers.
            if (gameInfo.getDraws() == null || gameInfo.getDraws().isEmpty())
                return contentView;

            // The index picks which cached draw counts as current; validDraw, which supplies the
            // title and numbers, is only looked up when the index is not -1.
            int currentDrawIndex = DateUtils.getCurrentGameIndex(gameType);
            Draw validDraw = null;

            if (!gameInfo.getDraws().isEmpty() && currentDrawIndex != -1)
                validDraw = DateUtils.getFirstDrawWithValidDrawDate(gameType);

            currentDraw = gameInfo.getDraws().get(currentDrawIndex);

            // For Eurojackpot with valid timing data the subtitle is a format string, and the
            // weekday of the current draw's closing date is put into it.
            if (gameInfo.getGameType() == GameType.EUROJACKPOT && GameCloseUtils.isGameTimeDataValid(gameInfo, currentDrawIndex)) {

                int weekDay = DateUtils.getDrawDay(currentDraw.getClosingDate());
                int dayStringId = DateUtils.resolveDayOfWeekCapitalStringId(weekDay);
                expectedPrizeLabelTextView.setText(String.format(getString(gameInfo.getGameType().getSubtitle()), getString(dayStringId)));
            }

            // no expected prize data for the current draw
            if ((gameType == GameType.EUROJACKPOT && currentDraw.getExpectedNextPrizeMrdHuf() == null)
                    || (gameType != GameType.EUROJACKPOT && currentDraw.getExpectedNextPrize() == null)) {

                expectedprizeValue.setTextColor(Color.BLACK);
                expectedprizeValue.setTextSize(20);
                expectedprizeValue.setText(getString(R.string.no_actual_draw_data_sorry_message));

                expectedprizeValue.setPadding(0, 0, 0,
                        (int) getResources().getDimension(R.dimen.margin_standard));

                gamePrizeUnit.setVisibility(View.GONE);
                expectedPrizeEuroValue.setVisibility(View.GONE);
            }

            // jackpot has some data, we need to display the expected win text, 1 game can be closed, but we have some prize data
            else if (gameType == GameType.EUROJACKPOT) {

                // The forint amount is shown in milliards, so it is paired with the mrd suffix.
                expectedprizeValue.setText(TextUtil.formatN(currentDraw.getExpectedNextPrizeMrdHuf().doubleValue()));
                gamePrizeUnit.setText(mrdFtSuffix);

                Date openingDate = currentDraw.getOpeningDate();
                // The euro suffix is swapped only when the opening date is after the fixed cutoff.
                if (isDrawDateAfterChangeDate(openingDate))
                    euroSuffix = getResources().getString(R.string.suffix_euro_prize_new);

                // Amounts of at least one million are divided by 1E6 and given the millió word, so
                // 120000000 is shown as 120 followed by millió and the euro suffix; smaller
                // amounts are shown in full.
                if (currentDraw.getExpectedNextPrize() >= 1000000L) {
                    String prizeText = TextUtil.formatMoney(null, currentDraw.getExpectedNextPrize().longValue() / 1E6f, " millió" + euroSuffix);
                    expectedPrizeEuroValue.setText(String.format(getString(R.string.eurojackpot_euro_prize_text), prizeText));
                } else {
                    String prizeText = TextUtil.formatMoney(null, currentDraw.getExpectedNextPrize().longValue(), euroSuffix);
                    expectedPrizeEuroValue.setText(String.format(getString(R.string.eurojackpot_euro_prize_text), prizeText));
                }

                expectedPrizeEuroValue.setVisibility(View.VISIBLE);
            } else {

                // The unit follows the size of the amount: 2500000000 becomes formatN(2.5) with
                // the mrd suffix, 250000000 becomes formatN(250) with the million suffix, and
                // anything under a million keeps its plain value with the forint suffix.
                double prizeValue = currentDraw.getExpectedNextPrize().longValue();

                if (prizeValue < 1E6) {
                    expectedprizeValue.setText(String.valueOf(prizeValue));
                    gamePrizeUnit.setText(ftSuffix);
                } else if (prizeValue < 1E9) {
                    expectedprizeValue.setText(TextUtil.formatN(prizeValue / 1E6));
                    gamePrizeUnit.setText(millionHufSuffix);
                } else {
                    expectedprizeValue.setText(TextUtil.formatN(prizeValue / 1E9));
                    gamePrizeUnit.setText(mrdFtSuffix);
                }

                dailyPrizeSuffix.setVisibility(View.GONE);
                expectedPrizeEuroValue.setVisibility(View.GONE);
            }

            // The title's format arguments depend on the game: KENO takes a date string, PUTTO the
            // draw number, Eurojackpot the week and a weekday phrase, and all others just the week
            // of the year.
            if (validDraw != null) {

                int week = DateUtils.getWeekOfYear(validDraw.getDrawDate());
                if (gameType == GameType.KENO) {

                    Date drawDate = validDraw.getDrawDate();
                    // When the draw date is missing a fallback message is put into the title
                    // instead of a date.
                    String dateStr = drawDate != null ? DateUtils.DATE_FORMAT.format(drawDate)
                            : OkoslottoApplication.getInstance().getString(R.string.no_draw_date_message);
                    winningNumbersTitle.setText(String.format(getActivity().getString(gameType.getTitle()), dateStr));
                } else if (gameType == GameType.PUTTO) {
                    winningNumbersTitle.setText(String.format(getActivity().getString(gameType.getTitle()), validDraw.getDrawNumber()));
                } else if (gameType == GameType.EUROJACKPOT) {

                    int dayOfWeek = DateUtils.getDrawDay(validDraw.getDrawDate());
                    // Stays empty for draws on any day other than Tuesday or Friday, so the title
                    // then carries only the week.
                    String dayOfWeekText = "";
                    if (dayOfWeek == Calendar.TUESDAY) { // Tuesday
                        dayOfWeekText =  getActivity().getString(R.string.text_tuesday_draw_lowercase);
                    } else if (dayOfWeek == Calendar.FRIDAY) { // Friday
                        dayOfWeekText = getActivity().getString(R.string.text_friday_draw_lowercase);
                    }
                    winningNumbersTitle.setText(
                            String.format(getActivity().getString(gameType.getTitle()), week, dayOfWeekText));
                } else {
                    winningNumbersTitle.setText(String.format(getActivity().getString(gameType.getTitle()), week));
                }

                //setting napimazli data
                if (gameType == GameType.NAPIMAZLI) {

                    napiMazliDrawView1.setVisibility(View.VISIBLE);
                    napiMazliDrawView2.setVisibility(View.VISIBLE);
                    normalDrawView.setVisibility(View.GONE);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The negative top margin of half the standard margin pulls the first draw
                    // view up towards the title.
                    layoutParams.setMargins(0, -(int) getActivity().getResources().getDimension(R.dimen.margin_standard) / 2,0,0);

                    napiMazliDrawView1.setLayoutParams(layoutParams);
                    napiMazliDrawView1.setTitle(String.format(getActivity().getString(GameType.NAPIMAZLI.getTitle()), DateUtils.DEFAULT_DATE_FORMAT.format(DateUtils.getFirstDrawDateWithValidDrawDate(gameType))));

                    napiMazliDrawView1.setDrawNumberTitle(R.string.napi_mazli_first_draw);
                    napiMazliDrawView2.setDrawNumberTitle(R.string.napi_mazli_second_draw);

                    napiMazliDrawView1.setYear(validDraw.getNapiMazliYear1());
                    napiMazliDrawView1.setDateText(validDraw.getNapiMazliMonth1(), validDraw.getNapiMazliDay1());
                    int fieldId1 = validDraw.getNapiMazliFieldId1();
                    napiMazliDrawView1.setFieldIdAndName(fieldId1, validDraw.getNapiMazliFieldName1());
                    // The field id is mapped to a drawable resource for the symbol shown next to
                    // the field name.
                    napiMazliDrawView1.setFieldSymbol(NapiMazliDrawView.mapFieldIdToResId(fieldId1));

                    napiMazliDrawView2.setYear(validDraw.getNapiMazliYear2());
                    napiMazliDrawView2.setDateText(validDraw.getNapiMazliMonth2(), validDraw.getNapiMazliDay2());
                    int fieldId2 = validDraw.getNapiMazliFieldId2();
                    napiMazliDrawView2.setFieldIdAndName(fieldId2, validDraw.getNapiMazliFieldName2());
                    napiMazliDrawView2.setFieldSymbol(NapiMazliDrawView.mapFieldIdToResId(fieldId2));
                } else {

                    // setting lines and display columns with valid draw data
                    circleViewA.init(Draw.getWinningNumbersA(validDraw.getWinningNumbers(), gameType), gameType, gameType.getDisplayColumnsA());

                    // Only PUTTO and Eurojackpot fill a second row; any other game with B columns
                    // falls through the switch and shows only row A.
                    if (gameType.getDisplayColumnsB() > 0) {

                        switch (gameType) {

                            case PUTTO:

                                // For PUTTO the second numbers go into circleViewB, drawn in the
                                // game's primary colour.
                                circleViewB.setColorOverride(ResourcesCompat.getColor(getResources(), gameType.getPrimaryColor(), null));
                                circleViewB.setBorderColorOverride(ResourcesCompat.getColor(getResources(), gameType.getPrimaryColor(), null));
                                circleViewB.init(Draw.getWinningNumbersB(validDraw.getWinningNumbers(), gameType), gameType, gameType.getDisplayColumnsB());

                                circleViewB.setVisibility(View.VISIBLE);

                                break;

                            case EUROJACKPOT:

                                // For Eurojackpot row A is recoloured instead, and the second
                                // numbers go into circleViewC.
                                circleViewA.setColorOverride(ResourcesCompat.getColor(getResources(), gameType.getPrimaryColor(), null));
                                circleViewA.setBorderColorOverride(ResourcesCompat.getColor(getResources(), gameType.getPrimaryColor(), null));
                                circleViewC.init(Draw.getWinningNumbersB(validDraw.getWinningNumbers(), gameType), gameType, gameType.getDisplayColumnsB());

                                circleViewC.setVisibility(View.VISIBLE);

                                break;
                        }
                    }
                }
            }

            // setting joker numbers fields
            int indexOfJokerDraw = DateUtils.getCurrentGameIndex(GameType.JOKER);
            Date drawDate = gamesData.get(GameType.JOKER).getDraws().get(indexOfJokerDraw + 1).getDrawDate();
            int weekOfYear = DateUtils.getWeekOfYear(drawDate);
            Draw jokerDraw = ServiceLocator.cacheService().getJokerDrawByWeek().get(weekOfYear);

            // PUTTO and the Joker game itself never show the Joker row, and neither does any game
            // when no Joker draw exists for that week.
            boolean isVisible = jokerDraw != null && gameType != GameType.PUTTO && gameType != GameType.JOKER;
            int jokerVisibility = isVisible ? View.VISIBLE : View.GONE;

            if (isVisible) {

                jokerTitle.setText(String.format(getActivity().getString(GameType.JOKER.getTitle()), weekOfYear));
                jokerCircleView.init(jokerDraw.getWinningNumbers(), GameType.JOKER, GameType.JOKER.getDisplayColumnsA());
                jokerCircleView.setColorOverride(getResources().getColor(R.color.neutral_100));
            }

            jokerTitle.setVisibility(jokerVisibility);
            jokerCircleView.setVisibility(jokerVisibility);

            // game is closed right now, lets display closed info message
            if(!DateUtils.isGameOpenRightNow(currentDraw)) {

                Date openingTime = DateUtils.getOpeningDate(gameInfo, currentDrawIndex);
                // With a known opening time the message names when the game reopens; otherwise a
                // generic closed text is used.
                if (openingTime != null) {

                    expectedPrizeLabelTextView.setText(
                            String.format(
                                    OkoslottoApplication.getInstance().getString(R.string.game_closed_message),
                                    DateUtils.DATE_AND_TIME_FORMAT.format(openingTime)
                            )
                    );
                } else {
                    expectedPrizeLabelTextView.setText(OkoslottoApplication.getInstance().getString(R.string.game_closed_no_data_message));
                }

                dailyPrizeSuffix.setVisibility(View.GONE);
                gamePrizeUnit.setVisibility(View.GONE);
                expectedPrizeEuroValue.setVisibility(View.GONE);

                expectedPrizeLabelTextView.setTextSize(20);
                expectedPrizeLabelTextView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.margin_standard));
                expectedPrizeLabelTextView.setTextColor(Color.BLACK);
                expectedPrizeLabelTextView.setVisibility(View.VISIBLE);

                // The prize value is hidden and the enlarged label takes its place.
                expectedprizeValue.setVisibility(View.GONE);
            }
        }

        return contentView;
    }

    /**
     * Compares a draw's opening date with a fixed cutoff built on the device's current calendar,
     * so the cutoff is read in the device time zone.
     */
    private boolean isDrawDateAfterChangeDate(Date drawDate) {

        Calendar calendarChangeDate = Calendar.getInstance();
        calendarChangeDate.set(Calendar.YEAR, 2023);
        calendarChangeDate.set(Calendar.MONTH, Calendar.DECEMBER);
        calendarChangeDate.set(Calendar.DAY_OF_MONTH, 29);
        calendarChangeDate.set(Calendar.HOUR_OF_DAY, 22);
        calendarChangeDate.set(Calendar.MINUTE, 0);

        return drawDate.after(calendarChangeDate.getTime());
    }

    /**
     * Unbinding before the superclass call clears the view fields while the views still exist.
     */
    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Logs the ticket-fill event to both analytics services, then starts TicketActivity with the
     * game type as the same "gameType" extra used by newInstance.
     */
    public void onFillButtonClick(View view) {
        OLTAnalytics.trackEvent(getString(R.string.ga_jatekok), getString(gameType.getTrackName()), getString(R.string.ga_jatekok_szelveny_kitoltese));

        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.firebaseAnalytics_game_name_parameter), getString(gameType.getTrackName()));
        OkoslottoApplication.firebaseAnalytics.logEvent(getString(R.string.firebaseAnalytics_start_ticket_event), bundle);

        Intent intent = new Intent(view.getContext(), TicketActivity.class);
        intent.putExtra("gameType", gameType);
        view.getContext().startActivity(intent);
    }

    /**
     * Runs after onCreateView on every start, so the button is greyed out, relabelled and disabled
     * whenever the current draw is closed at that moment.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (currentDraw == null) return;

        // disable the fill button while the game is closed
        if (currentDraw == null || !DateUtils.isGameOpenRightNow(currentDraw)) {
            fillButton.setBackgroundColor(0xffdddddd);
            fillButton.setTextColor(0xff555555);
            fillButton.setText(getString(R.string.closed_game_title));
            fillButton.setEnabled(false);
        }
    }

    /**
     * Each time the fragment comes to the front, the screen is reported under a name made from the
     * game's track name.
     */
    @Override
    public void onResume() {
        super.onResume();

        OLTAnalytics.trackFirebaseScreen(String.format(getString(R.string.ga_jatekok_nyeroszamok), getString(gameType.getTrackName())), "WinningNumbersFragment");
    }
}
