/*
 * Normal keno ticket with three independent fields, each needing ten numbers and carrying its own
 * bet. Only fields in the COMPLETE state take part: getSmsContent joins them into one message,
 * getQuantity sums their bets, and getTotalAmount multiplies that bet sum by per-day or flat
 * prices over the selected range. Incomplete fields are ignored rather than rejected.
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
import hu.gallerix.okoslotto.support.Java8Support;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import java8.util.stream.Collectors;

@TicketType(
        ticketPresenter = KenoTicketFragment.class,
        name = R.string.game_type_normal,
        description = R.string.game_type_description_keno_normal
)
public class KenoNormalTicket extends KenoTicket {

    private KenoField[] fields;

    public KenoNormalTicket() {
        // Each field has bet 1, game type 10 and no combination type, so ten numbers are required.
        fields = new KenoField[] {
                new KenoField(1, 10, null),
                new KenoField(1, 10, null),
                new KenoField(1, 10, null),
        };
    }


    @Override
    public String getSmsContent() {
        // The local list shadows the member array and holds only complete fields, in their
        // original order.
        List<Field> fields = Java8Support.StreamSupport.of(getFields())
                    .filter(field -> field.getState() == Field.State.COMPLETE)
                    .collect(Collectors.toList());

        // Null, not an empty string, signals that nothing can be sent; callers must check for it.
        if (fields.isEmpty()) return null;

        // Always "KN", because these fields have no combination type; each field adds its own
        // KenoField.toString segment, e.g. a multiplier of 2 starts the text with "KN2".
        return "KN" + getSelectedRange().getMultiplier() + SEPARATOR + TextUtils.join(FIELD_SEPARATOR, fields)
                + (TextUtils.isEmpty(getJoker()) ? "" : SEPARATOR + "J" + getJoker())
                + METADATA;
    }

    @Override
    public long getQuantity() {
        // Example: complete fields with bets 1 and 3 plus one incomplete field give 4.
        return Java8Support.StreamSupport.of(fields)
                .mapToInt((f) -> f.getState() == Field.State.COMPLETE ? f.getBet() : 0)
                .sum();
    }

    @Override
    protected int getTotalAmount(GameType game) {
        // This is the same bet sum as getQuantity, not a combination count.
        int betSum = Java8Support.StreamSupport.of(fields)
                .mapToInt((f) -> f.getState() == Field.State.COMPLETE ? f.getBet() : 0)
                .sum();

        int basePriceBefore = game.getBasePrice();

        List<Integer> priceList = new ArrayList<>();
        final List<Prices> futurePricesList = game.getFuturePricesList();

        // Per-day pricing only for multi-draw ranges with known future prices; otherwise the flat
        // formula below is used.
        if (getSelectedRange().getMultiplier() > 1 && futurePricesList != null) {
            Date today = new Date();

            for (int i = 0; i < getSelectedRange().getMultiplier(); i++) {
                Date checkedDate = addDayToDate(today, i);
                int dayPrice = 0;
                for (Prices price : futurePricesList) {
                    try {
                        // The last entry in list order whose start date is on or before the day
                        // sets the price; a parse failure skips that entry.
                        if (checkedDate.after(price.getFromDate()) || checkedDate.equals(price.getFromDate()) || checkedDate.compareTo(price.getFromDate()) == 0 ) {
                            dayPrice = Integer.valueOf(price.getPrice());
                        }
                    } catch (ParseException e) {
                        Log.e(TicketFinalizationFragment.TAG, "Parse error in json prices date parameter.");
                    }
                }

                // No match or a zero price uses the base price for that day.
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
            // Example: days priced 300 and 350 sum to 650; a bet sum of 4 gives 2600.
            return amount * betSum;
        }
        // betSum * multiplier * price
        return betSum * basePriceBefore * getSelectedRange().getMultiplier();
    }

    @Override
    public Field[] getFields() {
        // Returns the internal array itself, so changes to its fields change this ticket.
        return fields;
    }

    public void setFields(KenoField[] fields) {
        // The array is cloned shallowly: later edits to the caller's array are not seen here, but
        // the KenoField objects are shared.
        this.fields = fields.clone();
    }
}
