/*
 * Lotto6 normal ticket: six panels of 6 numbers each from a 45-number range in 10 columns; only
 * COMPLETE panels are priced and sent.
 */
package hu.gallerix.okoslotto.model.ticket.lotto;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.fragments.tickets.NormalLottoFragment;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.ticket.TicketType;
import hu.gallerix.okoslotto.model.ticket.base.Field;

@TicketType(name = R.string.game_type_normal,
        description = R.string.game_type_description_lotto6_normal,
        ticketPresenter = NormalLottoFragment.class)
public class Lotto6NormalTicket extends LottoNormalTicket {
    private Field[] fields = new Field[] {
            new Field(45, 6, 10),
            new Field(45, 6, 10),
            new Field(45, 6, 10),
            new Field(45, 6, 10),
            new Field(45, 6, 10),
            new Field(45, 6, 10),
    };

    @Override
    public Field[] getFields() {
        // Returns the live array, not a copy, so edits reach this ticket.
        return fields;
    }

    @Override
    public int getPlayedNumbers() {
        return 6;
    }

    @Override
    public void setFields(Field[] fields) {
        // Array clone is shallow: the Field objects stay shared with the caller, and only the
        // array is new.
        this.fields = fields.clone();
    }

    @Override
    public GameType getGameType() {
        return GameType.LOTTO6;
    }
}
