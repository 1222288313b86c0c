/*
 * Keno ticket played in combination mode, holding one KenoField whose game type and combination
 * type decide both the SMS code and how many combinations are paid for. getSmsContent builds the
 * message text, getQuantity counts the combinations, and getTotalAmount prices them day by day
 * across the selected range. KenoTicket.getPrice adds the Joker price on top of getTotalAmount.
 */
package hu.gallerix.okoslotto.model.ticket.keno;

import android.text.TextUtils;
import android.util.Log;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.fragments.TicketFinalizationFragment;
import hu.gallerix.okoslotto.fragments.tickets.KenoTicketFragment;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.game.Prices;
import hu.gallerix.okoslotto.model.ticket.TicketType;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.utils.MathUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@TicketType(
        ticketPresenter = KenoTicketFragment.class,
        name = R.string.game_type_combination,
        description = R.string.game_type_description_keno_combination,
        isCombinationMode = true
)
public class KenoCombinationTicket extends KenoTicket {

    private KenoField field;

    public KenoCombinationTicket() {
        // Bet 1, game type 9 and combination type 10, so calculateRequired gives max(9, 10) = 10
        // numbers to mark.
        field = new KenoField(1 , 9, 10);
    }

    @Override
    public String getSmsContent() {
        // Integer is unboxed for a numeric comparison: equal types give the plain "KN" code,
        // differing types give "KK".
        String gameType = field.getCombinationType() == field.getGameType() ? "KN" : "KK";
        // The multiplier follows the code directly, e.g. "KK" and a multiplier of 3 give "KK3",
        // then the field's own text.
        String content = gameType + getSelectedRange().getMultiplier() + SEPARATOR + field.toString();
        content += TextUtils.isEmpty(getJoker()) ? "" : SEPARATOR + "J" + getJoker();
        content += METADATA;
        return content;
    }

    @Override
    public long getQuantity() {
        // Same combination factor that getTotalAmount multiplies into the price, so quantity and
        // price stay in step.
        return MathUtils.combinations(field.getCombinationType(), field.getGameType());
    }

    @Override
    protected int getTotalAmount(GameType game) {
        int basePriceBefore = game.getBasePrice();

        List<Integer> priceList = new ArrayList<>();
        final List<Prices> futurePricesList = game.getFuturePricesList();

        // Day-by-day pricing applies only to multi-draw ranges when future prices are known;
        // otherwise the flat formula at the end is used.
        if (getSelectedRange().getMultiplier() > 1 && futurePricesList != null) {
            Date today = new Date();

            for (int i = 0; i < getSelectedRange().getMultiplier(); i++) {
                Date checkedDate = addDayToDate(today, i);
                int dayPrice = 0;
                for (Prices price : futurePricesList) {
                    try {
                        // Every entry whose start date is on or before the checked day overwrites
                        // dayPrice, so the last matching entry in list order wins; an entry whose
                        // date fails to parse is logged and skipped.
                        if (checkedDate.after(price.getFromDate()) || checkedDate.equals(price.getFromDate()) || checkedDate.compareTo(price.getFromDate()) == 0 ) {
                            dayPrice = Integer.valueOf(price.getPrice());
                        }
                    } catch (ParseException e) {
                        Log.e(TicketFinalizationFragment.TAG, "Parse error in json prices date parameter.");
                    }
                }

                // A day with no matching entry, or a price of 0, falls back to the game's base
                // price.
                if (dayPrice > 0) {
                    priceList.add(dayPrice);
                } else {
                    priceList.add(basePriceBefore);
                }
            }

            int amount = 0;
            for (int line : priceList) {
                amount += line;
            }
            // Example: three days at 300 each sum to 900; with 10 combinations and bet 2 the total
            // is 900 * 10 * 2 = 18000.
            return amount * MathUtils.combinations(field.getCombinationType(), field.getGameType()) * field.getBet();
        }
        // multiplier * price * fields
        return MathUtils.combinations(field.getCombinationType(), field.getGameType()) * basePriceBefore * getSelectedRange().getMultiplier() * field.getBet();
    }

    @Override
    public Field[] getFields() {
        // Wrapped as a one-element array; KenoTicket.getDrawDescription reads the bet from index
        // 0.
        return new Field[] {
                field
        };
    }

}
