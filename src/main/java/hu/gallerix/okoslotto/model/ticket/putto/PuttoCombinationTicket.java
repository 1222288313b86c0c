/*
 * Declares the combination-mode Putto ticket for PuttoTicketFragment. All its behaviour comes from
 * PuttoTicket, where the annotation's isCombinationMode flag changes the draw description text.
 */
package hu.gallerix.okoslotto.model.ticket.putto;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.fragments.tickets.PuttoTicketFragment;
import hu.gallerix.okoslotto.model.ticket.TicketType;

@TicketType(ticketPresenter = PuttoTicketFragment.class,
        name = R.string.game_type_combination,
        description = R.string.game_type_description_putto_combination,
        isCombinationMode = true)
public class PuttoCombinationTicket extends PuttoTicket {
}
