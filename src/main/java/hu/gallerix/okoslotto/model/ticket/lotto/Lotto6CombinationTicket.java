/*
 * Lotto6 combination ticket: one LottoCombinationField over a 45-number range in 10 columns, six
 * numbers per play, flagged as combination mode.
 */
package hu.gallerix.okoslotto.model.ticket.lotto;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.fragments.tickets.CombinationLottoFragment;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.ticket.TicketType;

@TicketType(name = R.string.game_type_combination,
        description = R.string.game_type_description_lotto6_combination,
        ticketPresenter = CombinationLottoFragment.class,
        isCombinationMode = true)
public class Lotto6CombinationTicket extends LottoCombinationTicket {
    /**
     * Six entries allow up to 5 fixed numbers; index 5 requires exactly 40 combination numbers,
     * which getNumberOfTickets prices as 40 tickets directly.
     */
    private LottoCombinationField field = new LottoCombinationField(45, 10,
            new int[] {7, 7, 6, 5, 5, 40},
            new int[] {12, 11, 13, 18, 18, 40});

    @Override
    public LottoCombinationField getCombinationField() {
        return field;
    }

    @Override
    public int getPlayedNumbers() {
        return 6;
    }

    @Override
    public GameType getGameType() {
        return GameType.LOTTO6;
    }
}
