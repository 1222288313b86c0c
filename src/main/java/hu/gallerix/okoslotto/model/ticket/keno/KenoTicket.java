/*
 * Abstract base for keno tickets: fixes the game type to KENO, offers eight range options, and
 * builds a human-readable draw description. getPrice adds the subclass's getTotalAmount to a Joker
 * surcharge that calculateKenoJokerPrice works out from the cached keno and Joker draw data.
 * addDayToDate is the shared date step that subclasses use for per-day pricing.
 */
package hu.gallerix.okoslotto.model.ticket.keno;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.fragments.TicketFinalizationFragment;
import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.game.Prices;
import hu.gallerix.okoslotto.model.game.TicketRangeOption;
import hu.gallerix.okoslotto.model.ticket.TicketType;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.services.CacheService;
import hu.gallerix.okoslotto.utils.Constants;
import hu.gallerix.okoslotto.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class KenoTicket extends Ticket {

    /**
     * Starts from one Joker base price and may add up to two more weekly Joker prices, depending
     * on how far the covered keno draws reach beyond the end of this week and of next week. Needs
     * cached data for both games.
     */
    protected static int calculateKenoJokerPrice(int multiplier) {

        GameInfo joker = CacheService.INSTANCE.getGamesData().get(GameType.JOKER);
        int basePrice = GameType.JOKER.getBasePrice();

        int drawIndex = DateUtils.getCurrentGameIndex(GameType.KENO);
        GameInfo keno = CacheService.INSTANCE.getGamesData().get(GameType.KENO);

        List<Prices> priceList = GameType.JOKER.getFuturePricesList();

        // The draw at multiplier - 1 positions below the current index, e.g. current index 10 and
        // multiplier 3 give index 8; a multiplier larger than the index + 1 makes get throw.
        Date lastKenoClosingDate = keno.getDraws().get(drawIndex - (multiplier - 1)).getClosingDate();
        // Index 1 of the Joker draws gives the closing date, so the cache must hold at least two
        // Joker draws.
        Date nextJokerClosingDate = joker.getDraws().get(1).getClosingDate();
        Date now = new Date();

        // The first extra week counts only while the next Joker draw is still open and the keno
        // draws run past the end of the current week.
        if (now.before(nextJokerClosingDate) && lastKenoClosingDate.after(DateUtils.getLastDayOfWeek(now))) {
            if (priceList == null) {
                basePrice += GameType.JOKER.getBasePrice();
            } else {
                if (priceList.size() == 1) {
                    basePrice += Integer.valueOf(priceList.get(0).getPrice());
                } else {
                    try {
                        // If Joker draw 0 opens on or after the second price entry's start, that
                        // price applies, otherwise the first does; on a parse error no price is
                        // added for this week.
                        if (joker.getDraws().get(0).getOpeningDate().after(priceList.get(1).getFromDate()) || joker.getDraws().get(0).getOpeningDate().equals(priceList.get(1).getFromDate())) {
                            basePrice += Integer.valueOf(priceList.get(1).getPrice());
                        } else {
                            basePrice += Integer.valueOf(priceList.get(0).getPrice());
                        }
                    } catch (ParseException e) {
                        Log.e(TicketFinalizationFragment.TAG, "Parse error in json prices date parameter.");
                    }
                }
            }
        }

        // The second extra week ignores the Joker closing time and, with two or more entries,
        // always uses the second price.
        if (lastKenoClosingDate.after(DateUtils.getLastDayOfWeek(DateUtils.addDays(now, 7)))) {
            if (priceList == null) {
                basePrice += GameType.JOKER.getBasePrice();
            } else {
                if (priceList.size() == 1) {
                    basePrice += Integer.valueOf(priceList.get(0).getPrice());
                } else {
                    basePrice += Integer.valueOf(priceList.get(1).getPrice());
                }
            }
        }

        return basePrice;
    }

    protected abstract int getTotalAmount(GameType game);

    protected Date addDayToDate(Date day, int multiplier) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(day);
        // Moves by whole 24-hour blocks of minutes, e.g. 2 gives 2880 minutes after the given
        // time.
        cal.add(Calendar.MINUTE, multiplier * 24 * 60);

        return cal.getTime();
    }


    @Override
    public int getPrice() {
        // The Joker surcharge is added only when a Joker value is set.
        return getTotalAmount(getGameType())
                + (TextUtils.isEmpty(getJoker()) ? 0 : calculateKenoJokerPrice(getSelectedRange().getMultiplier()));
    }

    @Override
    public GameType getGameType() {
        return GameType.KENO;
    }

    @Override
    public List<TicketRangeOption> getRangeOptions() {
        return Arrays.asList(
                TicketRangeOption.SINGLE,
                TicketRangeOption.TWO_DAYS,
                TicketRangeOption.THREE_DAYS,
                TicketRangeOption.FOUR_DAYS,
                TicketRangeOption.FIVE_DAYS,
                TicketRangeOption.SIX_DAYS,
                TicketRangeOption.ONE_WEEK,
                TicketRangeOption.TWO_WEEKS
        );
    }

    @Override
    public boolean isJokerEnabled() {
        return true;
    }

    @Override
    public String getDrawDescription(Context context) {
        ArrayList<String> result = new ArrayList<>();
        // Range title lowercased with the Hungarian locale, followed by the draw-count suffix.
        result.add(context.getString(getSelectedRange().getTitle(getGameType())).toLowerCase(Constants.LOCALE_HU) + context.getString(R.string.fav_sms_number_of_draws));
        TicketType annotation = getClass().getAnnotation(TicketType.class);
        // A missing annotation, or one without combination mode, is described as normal play.
        result.add(context.getString(annotation != null && annotation.isCombinationMode() ? R.string.fav_sms_combination : R.string.fav_sms_normal));
        // Only the first field's bet is shown, so the bets of a normal ticket's other fields do
        // not appear.
        result.add(((KenoField)getFields()[0]).getBet() + context.getString(R.string.fav_sms_bet));
        if (!TextUtils.isEmpty(getJoker())) {
            result.add(context.getString(R.string.fav_sms_joker));
        }
        // Parts are joined with a comma and a space.
        return StringUtils.join(result, ", ");
    }

}
