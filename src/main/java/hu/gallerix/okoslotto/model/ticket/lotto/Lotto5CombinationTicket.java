/*
 * Lotto5 combination ticket: one LottoCombinationField over a 90-number range in 10 columns, five
 * numbers per play, flagged as combination mode for LottoTicket.getDrawDescription.
 */
package hu.gallerix.okoslotto.model.ticket.lotto;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.fragments.tickets.CombinationLottoFragment;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.ticket.TicketType;

@TicketType(name = R.string.game_type_combination,
        description = R.string.game_type_description_lotto5_combination,
        ticketPresenter = CombinationLottoFragment.class,
        isCombinationMode = true)
public class Lotto5CombinationTicket extends LottoCombinationTicket {
    /**
     * Indexed by the field's required value: four entries allow up to 3 fixed numbers; e.g. index
     * 2 permits 7 to 15 combination numbers.
     */
    private LottoCombinationField field = new LottoCombinationField(90, 10,
            new int[] {6, 6, 7, 5},
            new int[] {12, 14, 15, 15});

    @Override
    public LottoCombinationField getCombinationField() {
        return field;
    }

    @Override
    public int getPlayedNumbers() {
        return 5;
    }

    @Override
    public GameType getGameType() {
        return GameType.LOTTO5;
    }
}
