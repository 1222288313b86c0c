package hu.gallerix.okoslotto.utils;

import com.fasterxml.jackson.databind.util.ISO8601Utils;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.model.game.Draw;
import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.services.CacheService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Date formats and draw-time helpers. Draw lists are ordered newest first: the upcoming draws
 * come first (the next one at the highest of their indexes), then the past draws, latest first.
 */
public final class DateUtils {
    private DateUtils() {
        // Util osztályt nem példányosítjuk
    }

    public static final DateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd.", Constants.LOCALE_HU);
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy. MMMM d.", Constants.LOCALE_HU);
    public static final DateFormat DATE_AND_TIME_FORMAT = new SimpleDateFormat("yyyy.MM.dd. HH:mm", Constants.LOCALE_HU);

    /**
     * Capitalised weekday names, indexed by Calendar.DAY_OF_WEEK - 1 (Sunday first).
     */
    private static final int[] DAY_OF_WEEK_CAPITAL = {R.string.day_sunday, R.string.day_monday,
            R.string.day_tuesday, R.string.day_wednesday, R.string.day_thursday, R.string.day_friday,
            R.string.day_saturday};

    private static List<Draw> getDraws(GameType gameType) {
        Map<GameType, GameInfo> games = CacheService.INSTANCE.getGamesData();
        GameInfo gameInfo = games != null ? games.get(gameType) : null;
        return gameInfo != null ? gameInfo.getDraws() : null;
    }

    /**
     * The index of the current draw: the next one to close. When no draw closes in the future,
     * the newest draw (0); -1 when the game has no draws.
     */
    public static int getCurrentGameIndex(GameType gameType) {
        List<Draw> draws = getDraws(gameType);
        if (draws == null || draws.isEmpty()) {
            return -1;
        }
        Date now = new Date();
        int index = 0;
        for (int i = 0; i < draws.size(); i++) {
            Date closing = draws.get(i).getClosingDate();
            if (closing != null && closing.after(now)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * The index of the latest draw that has taken place (its draw time is set and past), or -1.
     */
    public static int getFirstDrawIndexWithValidDrawDate(GameType gameType) {
        List<Draw> draws = getDraws(gameType);
        if (draws != null) {
            Date now = new Date();
            for (int i = 0; i < draws.size(); i++) {
                Date drawDate = draws.get(i).getDrawDate();
                if (drawDate != null && !drawDate.after(now)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static Draw getFirstDrawWithValidDrawDate(GameType gameType) {
        int index = getFirstDrawIndexWithValidDrawDate(gameType);
        return index != -1 ? getDraws(gameType).get(index) : null;
    }

    public static Date getFirstDrawDateWithValidDrawDate(GameType gameType) {
        Draw draw = getFirstDrawWithValidDrawDate(gameType);
        return draw != null ? draw.getDrawDate() : null;
    }

    /**
     * The week of the year by Hungarian rules (weeks start on Monday), or null for a null date.
     */
    public static Integer getWeekOfYear(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance(Constants.LOCALE_HU);
        calendar.setTime(date);
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * The Calendar.DAY_OF_WEEK of the date, e.g. Calendar.TUESDAY.
     */
    public static int getDrawDay(Date date) {
        Calendar calendar = Calendar.getInstance(Constants.LOCALE_HU);
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * The string id of the capitalised name of a Calendar.DAY_OF_WEEK value.
     */
    public static int resolveDayOfWeekCapitalStringId(int dayOfWeek) {
        return DAY_OF_WEEK_CAPITAL[dayOfWeek - 1];
    }

    /**
     * Whether now is between the promotion's ISO-8601 start and end times; false when either
     * fails to parse.
     */
    public static boolean checkIfPromotionAvailable(String startTime, String endTime) {
        try {
            Date now = new Date();
            return !now.before(ISO8601Utils.parse(startTime, new ParsePosition(0)))
                    && !now.after(ISO8601Utils.parse(endTime, new ParsePosition(0)));
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Whether bets are taken for the draw now: between its opening and closing time.
     */
    public static boolean isGameOpenRightNow(Draw draw) {
        if (draw == null || draw.getOpeningDate() == null || draw.getClosingDate() == null) {
            return false;
        }
        Date now = new Date();
        return !now.before(draw.getOpeningDate()) && now.before(draw.getClosingDate());
    }

    /**
     * Whether the game's current draw is open now.
     */
    public static boolean isGameOpenRightNow(GameType gameType) {
        int index = getCurrentGameIndex(gameType);
        return index != -1 && isGameOpenRightNow(getDraws(gameType).get(index));
    }

    /**
     * The opening time of the draw at drawIndex, or null when there is no such draw.
     */
    public static Date getOpeningDate(GameInfo gameInfo, int drawIndex) {
        if (gameInfo == null || gameInfo.getDraws() == null
                || drawIndex < 0 || drawIndex >= gameInfo.getDraws().size()) {
            return null;
        }
        return gameInfo.getDraws().get(drawIndex).getOpeningDate();
    }

    /**
     * Whole hours left until the closing time.
     */
    public static long getHoursUntilClosing(Date closing) {
        return TimeUnit.MILLISECONDS.toHours(closing.getTime() - System.currentTimeMillis());
    }

    /**
     * The draw time of Keno's current draw, which a ticket sent now plays in; null when unknown.
     */
    public static Date getKenoNextDrawDate() {
        int index = getCurrentGameIndex(GameType.KENO);
        return index != -1 ? getDraws(GameType.KENO).get(index).getDrawDate() : null;
    }

    /**
     * The end of the date's week: Sunday 23:59:59.999 (weeks start on Monday).
     */
    public static Date getLastDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance(Constants.LOCALE_HU);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    public static Date addDays(Date date, int days) {
        return org.apache.commons.lang3.time.DateUtils.addDays(date, days);
    }
}
