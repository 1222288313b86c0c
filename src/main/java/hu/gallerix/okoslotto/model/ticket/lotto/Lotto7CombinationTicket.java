/*
 * Lotto7 combination ticket: one LottoCombinationField over a 35-number range in 10 columns, seven
 * numbers per play, flagged as combination mode.
 */
package hu.gallerix.okoslotto.model.ticket.lotto;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.fragments.tickets.CombinationLottoFragment;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.ticket.TicketType;

@TicketType(name = R.string.game_type_combination,
        description = R.string.game_type_description_lotto7_combination,
        ticketPresenter = CombinationLottoFragment.class,
        isCombinationMode = true)
public class Lotto7CombinationTicket extends LottoCombinationTicket {
    /**
     * Seven entries allow up to 6 fixed numbers; e.g. with none fixed, 8 to 11 combination numbers
     * are allowed, and with 6 fixed, 8 to 15.
     */
    private LottoCombinationField field = new LottoCombinationField(35, 10,
            new int[] {8, 7, 6, 5,  4,  3,  8},
            new int[] {11,10, 10, 11, 14, 20, 15});

    @Override
    public LottoCombinationField getCombinationField() {
        return field;
    }

    @Override
    public int getPlayedNumbers() {
        return 7;
    }

    @Override
    public GameType getGameType() {
        return GameType.LOTTO7;
    }
}
