/*
 * Base for every ticket type. Subclasses supply the game type, price, quantity, fields and SMS
 * text, while this class holds the chosen draw range and the joker number. Two tickets are equal
 * when they are the same class and produce the same SMS content, so equality and hash follow the
 * current picks.
 */
package hu.gallerix.okoslotto.model.ticket.base;

import android.content.Context;

import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.game.TicketRangeOption;
import hu.gallerix.okoslotto.services.ServiceLocator;

import java.io.Serializable;
import java.util.List;

public abstract class Ticket implements Serializable {

    /**
     * Read once when the class loads, so the cache service must already hold the SMS settings;
     * FIELD_SEPARATOR is this separator doubled.
     */
    public static final String SEPARATOR = ServiceLocator.cacheService().getSmsSeparator();
    protected static final String METADATA = ServiceLocator.cacheService().getSmsMetaData();
    protected static final String FIELD_SEPARATOR = SEPARATOR + SEPARATOR;
    private TicketRangeOption range;
    private String joker;

    public abstract GameType getGameType();

    public abstract int getPrice();

    public abstract long getQuantity();

    public abstract String getDrawDescription(final Context context);

    public abstract String getSmsContent();

    public abstract Field[] getFields();

    public abstract boolean isJokerEnabled();

    public abstract List<TicketRangeOption> getRangeOptions();

    public TicketRangeOption getSelectedRange() {
        if (range != null) {
            return range;
        }

        // With no explicit choice, the first range option is used, so getRangeOptions must return
        // a non-empty list.
        return getRangeOptions().get(0);
    }

    public void setSelectedRange(TicketRangeOption range) {
        this.range = range;
    }

    public String getJoker() {
        return joker;
    }

    public void setJoker(String joker) {
        this.joker = joker;
    }

    public void randomizeJoker() {
        if (!isJokerEnabled()) {
            return;
        }

        // A random integer from 0 to 999999, zero-padded to six digits; for example, 4217 becomes
        // "004217".
        this.joker = String.format("%06d", (int) Math.floor(Math.random() * 1000000));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Ticket ticket = (Ticket) o;
        // Because equality and hash use the SMS content, changing a ticket's picks while it is a
        // key in a hash-based collection changes its hash.
        return getSmsContent().equals(ticket.getSmsContent());
    }

    @Override
    public int hashCode() {
        return getSmsContent().hashCode();
    }
}
