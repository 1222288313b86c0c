/*
 * Combination-mode Eurojackpot ticket with a single field whose B grid needs 3 picks. Price and
 * quantity multiply MathUtils.combinations of the A picks taken with 5 by that of the B picks
 * taken with 2. The SMS text starts with "KEJ", then gives the field only if it is complete, then
 * the optional joker.
 */
package hu.gallerix.okoslotto.model.ticket.eurojackpot;

import android.text.TextUtils;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.fragments.tickets.EurojackpotTicketFragment;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.ticket.TicketType;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.support.Java8Support;
import hu.gallerix.okoslotto.utils.MathUtils;

import java.util.List;

import java8.util.stream.Collectors;

@TicketType(
        name = R.string.game_type_combination,
        description = R.string.game_type_description_eurojackpot_combination,
        ticketPresenter = EurojackpotTicketFragment.class,
        isCombinationMode = true
)
public class EurojackpotCombinationTicket extends EurojackpotTicket {

    /**
     * Built with requiredB 3, while grid A keeps the required count of 5 from the EurojackpotField
     * constructor.
     */
    private EurojackpotField[] fields = {
            new EuroJackpotBuilder().setRequiredB(3).build()
    };

    @Override
    public int getPrice() {
        EurojackpotField field = fields[0];
        int fieldAQuantity = MathUtils.combinations(field.getSelectedNumbers().size(), 5);
        int fieldBQuantity = MathUtils.combinations(field.getFieldB().getSelectedNumbers().size(), 2);
        // The combination count times the Eurojackpot base price, plus the joker base price only
        // when a joker string is set.
        return fieldAQuantity * fieldBQuantity * getGameType().getBasePrice()
                + (TextUtils.isEmpty(getJoker()) ? 0 : GameType.JOKER.getBasePrice());
    }

    @Override
    public long getQuantity(){
        EurojackpotField field = fields[0];
        int fieldAQuantity = MathUtils.combinations(field.getSelectedNumbers().size(), 5);
        int fieldBQuantity = MathUtils.combinations(field.getFieldB().getSelectedNumbers().size(), 2);
        // The int product is computed first and only then widened to long.
        return fieldAQuantity * fieldBQuantity;
    }

    @Override
    public Field[] getFields() {
        return fields;
    }

    @Override
    public String getSmsContent() {
        // Only a COMPLETE field goes into the text. TextUtils.join calls each field's toString,
        // which renders grid A, then "B", then grid B.
        List<Field> fields = Java8Support.StreamSupport
                .of(this.fields)
                .filter(field -> field.getState() == Field.State.COMPLETE)
                .collect(Collectors.toList());

        // The joker is added as the separator, "J" and its digits, and adds nothing when no joker
        // is set.
        String joker = TextUtils.isEmpty(getJoker()) ? "" : (SEPARATOR + "J" + getJoker());
        return "KEJ" + SEPARATOR + TextUtils.join(FIELD_SEPARATOR, fields) + joker + METADATA;
    }
}
