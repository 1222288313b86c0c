/*
 * Lotto5 normal ticket: six panels, each a Field of 5 numbers from a 90-number range in 10
 * columns; LottoNormalTicket prices and encodes only the panels that are COMPLETE.
 */
package hu.gallerix.okoslotto.model.ticket.lotto;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.fragments.tickets.NormalLottoFragment;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.ticket.TicketType;
import hu.gallerix.okoslotto.model.ticket.base.Field;

@TicketType(name = R.string.game_type_normal,
        description = R.string.game_type_description_lotto5_normal,
        ticketPresenter = NormalLottoFragment.class)
public class Lotto5NormalTicket extends LottoNormalTicket {
    private Field[] fields = new Field[] {
            new Field(90, 5, 10),
            new Field(90, 5, 10),
            new Field(90, 5, 10),
            new Field(90, 5, 10),
            new Field(90, 5, 10),
            new Field(90, 5, 10),
    };

    @Override
    public Field[] getFields() {
        // Returns the live array, so callers edit these panels directly.
        return fields;
    }

    @Override
    public int getPlayedNumbers() {
        return 5;
    }

    @Override
    public void setFields(Field[] fields) {
        // Array clone is shallow: only the array is copied, and the caller's Field objects are
        // shared.
        this.fields = fields.clone();
    }

    @Override
    public GameType getGameType() {
        return GameType.LOTTO5;
    }
}
