/*
 * Base for combination tickets: subclasses supply one LottoCombinationField, and price, quantity
 * and SMS text all derive from its ticket count and text.
 */
package hu.gallerix.okoslotto.model.ticket.lotto;

import android.text.TextUtils;

import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.game.TicketRangeOption;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.utils.json.JsonIgnore;

public abstract class LottoCombinationTicket extends LottoTicket {
    /**
     * Filled lazily by getFields() with the single combination field.
     */
    @JsonIgnore
    protected Field[] fields;

    public abstract LottoCombinationField getCombinationField();

    @Override
    public String getSmsContent() {
        // E.g. Lotto5 over five weeks starts with "K55" before the separator.
        return "K" + getPlayedNumbers() +
                (getSelectedRange() == TicketRangeOption.FIVE_WEEKS_LOTTO ? "5" : "") +
                SEPARATOR +
                getCombinationField().toString() +
                (!TextUtils.isEmpty(getJoker()) ? SEPARATOR + "J" + getJoker() : "") +
                METADATA;
    }

    @Override
    public int getPrice() {
        // getTotalAmount counts COMPLETE fields, and the only field here is the combination field,
        // so the ticket part is 0 until it is COMPLETE; the joker amount is added once, not per
        // ticket.
        return getCombinationField().getNumberOfTickets(getPlayedNumbers()) * getTotalAmount(getGameType()) +
                (TextUtils.isEmpty(getJoker()) ? 0 : getTotalAmount(GameType.JOKER));
    }

    @Override
    public long getQuantity() {
        return getCombinationField().getNumberOfTickets(getPlayedNumbers());
    }

    @Override
    public Field[] getFields() {
        if (null == fields) {
            fields = new Field[] { getCombinationField() };
        }
        return fields;
    }
}
