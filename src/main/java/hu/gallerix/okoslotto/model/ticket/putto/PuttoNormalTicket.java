/*
 * Declares the normal Putto ticket for PuttoTicketFragment. It leaves isCombinationMode at the
 * annotation's default, which PuttoTicket.getDrawDescription reads to pick the mode text.
 */
package hu.gallerix.okoslotto.model.ticket.putto;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.fragments.tickets.PuttoTicketFragment;
import hu.gallerix.okoslotto.model.ticket.TicketType;

@TicketType(ticketPresenter = PuttoTicketFragment.class,
        name = R.string.game_type_normal,
        description = R.string.game_type_description_putto_normal)
public class PuttoNormalTicket extends PuttoTicket {
}
