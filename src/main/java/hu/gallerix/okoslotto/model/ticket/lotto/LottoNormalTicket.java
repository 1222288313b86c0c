/*
 * Base for normal tickets holding several independent panels; only panels whose state is COMPLETE
 * are encoded into the SMS, counted as quantity and, through getTotalAmount, priced.
 */
package hu.gallerix.okoslotto.model.ticket.lotto;

import android.text.TextUtils;

import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.game.TicketRangeOption;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.support.Java8Support;

import java.util.List;

import java8.util.stream.Collectors;

public abstract class LottoNormalTicket extends LottoTicket {
    @Override
    public abstract Field[] getFields();

    public abstract void setFields(Field[] fields);

    @Override
    public String getSmsContent() {
        List<Field> completeFields = Java8Support.StreamSupport.of(getFields())
                .filter(x -> x.getState() == Field.State.COMPLETE)
                .collect(Collectors.toList());

        // With no complete panel there is nothing to send, signalled by null.
        if (completeFields.isEmpty())
            return null;

        // LOTTO7 uses "S" instead of its count; e.g. Lotto6 for one week gives "L6", and Lotto5
        // for five weeks gives "L55".
        return "L" +
                (getGameType() == GameType.LOTTO7 ? "S" : getPlayedNumbers())
                + (getSelectedRange() == TicketRangeOption.FIVE_WEEKS_LOTTO ? "5" : "") + SEPARATOR +
                TextUtils.join(FIELD_SEPARATOR, completeFields) +
                (!TextUtils.isEmpty(getJoker()) ? SEPARATOR + "J" + getJoker() : "") +
                METADATA;
    }

    @Override
    public int getPrice() {

        // This is already multiplied by the complete panel count inside getTotalAmount; the joker
        // part is not.
        int price = getTotalAmount(getGameType());

        return price + (TextUtils.isEmpty(getJoker()) ? 0 : getTotalAmount(GameType.JOKER));
    }

    @Override
    public long getQuantity() {
        return Java8Support.StreamSupport.of(getFields())
                .filter(x -> x.getState() == Field.State.COMPLETE)
                .count();

    }
}
