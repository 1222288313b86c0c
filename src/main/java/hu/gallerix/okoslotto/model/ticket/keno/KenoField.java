/*
 * Keno field drawn from 80 numbers whose required count of marks comes from its game type and an
 * optional combination type. Both setters re-derive that count through calculateRequired, and
 * toString renders the field segment of the SMS.
 */
package hu.gallerix.okoslotto.model.ticket.keno;

import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.utils.TextUtil;

public class KenoField extends Field {

    private int bet;
    private int gameType;
    /**
     * Null means normal play; a value means combination play.
     */
    private Integer combinationType;

    /**
     * Normal play with bet 1 and game type 1, so one number is required.
     */
    public KenoField() {
        super(80, 1, 10);
        bet = 1;
        gameType = 1;
        combinationType = null;
    }

    public KenoField(int bet, int gameType, Integer combinationType) {
        super(80, calculateRequired(gameType, combinationType), 10);
        this.bet = bet;
        this.gameType = gameType;
        this.combinationType = combinationType;
    }

    public int getBet() {
        return bet;
    }

    public void setBet(int bet) {
        this.bet = bet;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
        // Re-deriving keeps the required count in step with the larger of the two types; without
        // it, validation would still use the old count.
        setRequired(calculateRequired(this.gameType, this.combinationType));
    }

    public Integer getCombinationType() {
        return combinationType;
    }

    public void setCombinationType(Integer combinationType) {
        this.combinationType = combinationType;
        setRequired(calculateRequired(this.gameType, this.combinationType));
    }

    @Override
    public String toString() {
        // Combination segment prefixes the game type, e.g. game type 9, ten numbers and bet 1 join
        // as 9, 10, 1 and the numbers; the normal segment drops the game type.
        if (combinationType != null && combinationType != gameType) {
            return TextUtil.join(Ticket.SEPARATOR, gameType, getSelectedNumbers().size(), bet, super.toString());
        }
        else {
            return TextUtil.join(Ticket.SEPARATOR, getSelectedNumbers().size(), bet, super.toString());
        }
    }

    public static int calculateRequired(int gameType, Integer combinationType) {
        // Example: (9, 10) gives 10, and (10, null) gives 10.
        return combinationType != null ? Math.max(gameType, combinationType) : gameType;
    }

}
