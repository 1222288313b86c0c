package hu.gallerix.okoslotto.model.favorite;

import hu.gallerix.okoslotto.model.ticket.base.Ticket;

import java.io.Serializable;
import java.util.Date;

/**
 * A stored ticket (favourite or sent SMS) with the time it was stored.
 */
public abstract class BaseItem implements Serializable {

    protected Ticket ticket;

    protected Date date;

    protected BaseItem(Ticket ticket) {
        this.ticket = ticket;
        this.date = new Date();
    }

    public abstract String getName();

    public abstract void setName(String name);

    public Ticket getTicket() {
        return ticket;
    }

    public Date getDate() {
        return date;
    }
}
