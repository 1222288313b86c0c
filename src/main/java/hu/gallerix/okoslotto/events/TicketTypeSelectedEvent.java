/*
 * Carries a Ticket subclass itself rather than an instance, so a receiver learns which ticket kind
 * was chosen without getting a ticket object.
 */
package hu.gallerix.okoslotto.events;

import hu.gallerix.okoslotto.model.ticket.base.Ticket;

public class TicketTypeSelectedEvent {

    private final Class<? extends Ticket> ticketClass;

    public TicketTypeSelectedEvent(Class<? extends Ticket> ticketClass) {
        this.ticketClass = ticketClass;
    }

    public Class<? extends Ticket> getTicketClass() {
        return ticketClass;
    }
}
