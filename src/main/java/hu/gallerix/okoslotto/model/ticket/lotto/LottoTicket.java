/*
 * Shared base for lotto tickets: offers one- and five-week ranges, always allows a joker, and
 * builds a readable draw description from the range, the TicketType annotation and the joker.
 * getTotalAmount counts COMPLETE fields and sums a weekly price over the range, using the game's
 * future price list when the range spans more than one week. Subclasses provide getFields and
 * getPlayedNumbers.
 */
package hu.gallerix.okoslotto.model.ticket.lotto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.fragments.TicketFinalizationFragment;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.game.Prices;
import hu.gallerix.okoslotto.model.game.TicketRangeOption;
import hu.gallerix.okoslotto.model.ticket.TicketType;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.support.Java8Support;
import hu.gallerix.okoslotto.utils.Constants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class LottoTicket extends Ticket {
    @Override
    public abstract Field[] getFields();

    @Override
    public List<TicketRangeOption> getRangeOptions() {
        return Arrays.asList(
                TicketRangeOption.ONE_WEEK_LOTTO,
                TicketRangeOption.FIVE_WEEKS_LOTTO);
    }

    @Override
    public boolean isJokerEnabled() {
        return true;
    }

    @Override
    public String getDrawDescription(Context context) {
        ArrayList<String> items = new ArrayList<>();
        // The range title is lowercased with Constants.LOCALE_HU rather than the default locale.
        items.add(context.getString(getSelectedRange().getTitle(getGameType())).toLowerCase(Constants.LOCALE_HU));

        // Subclasses without @TicketType count as normal.
        boolean combination = getClass().getAnnotation(TicketType.class) != null &&
                getClass().getAnnotation(TicketType.class).isCombinationMode();

        items.add(context.getString(combination ? R.string.fav_sms_combination : R.string.fav_sms_normal));

        if (!TextUtils.isEmpty(getJoker()))
            items.add(context.getString(R.string.fav_sms_joker));

        return StringUtils.join(items, ", ");
    }

    public int getTotalAmount(GameType gameType) {
        // Count of COMPLETE fields; it multiplies the lotto amount but not the joker amount.
        int numOfFullyFilledFields = (int)Java8Support.StreamSupport.of(getFields())
                .filter(x -> x.getState() == Field.State.COMPLETE)
                .count();

        int price = gameType.getBasePrice();
        List<Integer> amounts = new ArrayList<>();
        List<Prices> prices = gameType.getFuturePricesList();
        // Weekly lookup applies only to multi-week ranges that have a price list; otherwise the
        // amount is the base price times the number of weeks.
        if (getSelectedRange().getMultiplier() > 1 && prices != null) {
            Date date = new Date();
            // Sum the weekly prices over the selected range, using the last
            // listed price already in effect for each week (base price otherwise).
            // The joker price is not multiplied by the number of fields.
            for (int i = 0; i < getSelectedRange().getMultiplier(); i++) {
                // Week i is now plus exactly i times seven days.
                Date week = addWeekToDate(date, i);
                int currentPrice = 0;
                for (Prices val : prices) {
                    try {
                        // E.g. base 100, a 5-week range and one entry of 120 whose fromDate lies
                        // between weeks 1 and 2: weeks 0-1 add 100 and weeks 2-4 add 120, giving
                        // 560, and two complete fields give 1120.
                        if (week.after(val.getFromDate()) || week.equals(val.getFromDate()) || week.compareTo(val.getFromDate()) == 0)
                            currentPrice = Integer.valueOf(val.getPrice());
                    } catch (ParseException ex) {
                        // A bad date skips only that entry; other entries and weeks still count.
                        Log.e(TicketFinalizationFragment.TAG, "Parse error in json prices date parameter.");
                    }
                }

                // No matching entry, or a price of 0, falls back to the base price.
                if (currentPrice > 0)
                    amounts.add(currentPrice);
                else
                    amounts.add(price);
            }

            int amount = 0;
            for (Integer i : amounts)
                amount += i;

            if (gameType == GameType.JOKER) {
                return amount;
            }

            return numOfFullyFilledFields * amount;
        }else{
            if (gameType == GameType.JOKER) {
                return (GameType.JOKER.getBasePrice() * getSelectedRange().getMultiplier());
            }

            // E.g. three complete fields, base 100, one week: 300.
            return numOfFullyFilledFields * price * getSelectedRange().getMultiplier();
        }
    }

    private Date addWeekToDate(Date d, int weeks) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        // Adds whole weeks as minutes (2 weeks = 20160), so the step is elapsed time in the
        // default time zone rather than calendar days.
        cal.add(Calendar.MINUTE, weeks * (24 * 7) * 60);

        return cal.getTime();
    }

    /**
     * Numbers per play; drives the SMS prefix and the combination ticket count.
     */
    public abstract int getPlayedNumbers();
}
