/*
 * Pairs the inherited number field with a second Field, fieldB, and a bet multiplier. The state
 * and the text output both combine the two parts, and PuttoTicket reads the bet and fieldB's picks
 * to compute quantity and price.
 */
package hu.gallerix.okoslotto.model.ticket.putto;

import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.utils.TextUtil;

public class PuttoField extends Field {
    private Field fieldB;
    /**
     * Starts at 1. PuttoTicket.getTotalAmount multiplies it by the number of fieldB picks.
     */
    private int bet = 1;

    public PuttoField() {
        super(20, 8, 8);

        fieldB = new Field(4, 1, 1);
    }

    /**
     * Complete only when both parts are complete, and empty only when both are empty. Any mix,
     * such as a complete main part with an empty fieldB, counts as dirty.
     */
    @Override
    public State getState() {
        if (super.getState() == Field.State.COMPLETE && fieldB.getState() == State.COMPLETE) {
            return Field.State.COMPLETE;
        }

        if (super.getState() == Field.State.EMPTY && fieldB.getState() == State.EMPTY) {
            return Field.State.EMPTY;
        }

        return Field.State.DIRTY;
    }

    public int getBet() {
        return bet;
    }

    public void setBet(int bet) {
        this.bet = bet;
    }

    public Field getFieldB() {
        return fieldB;
    }

    /**
     * Produces the bet, the main field, a literal B marker and then fieldB, joined with
     * Ticket.SEPARATOR. PuttoTicket.getSmsContent joins this text for each complete field.
     */
    @Override
    public String toString() {
        return TextUtil.join(Ticket.SEPARATOR, bet, super.toString(), "B", fieldB);
    }
}
