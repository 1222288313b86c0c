/*
 * Ticket duration choices, each pairing a multiplier with a function that picks the title string
 * resource for a given GameType. getTitle only applies that function, so the label can differ per
 * game while the multiplier stays fixed per constant.
 */
package hu.gallerix.okoslotto.model.game;

import hu.gallerix.okoslotto.R;

import rx.functions.Func1;

public enum TicketRangeOption {

    /**
     * For KENO, PUTTO and NAPIMAZLI the SINGLE, TWO_DAYS and FIVE_DAYS options switch to their
     * keno_putto titles; THREE_DAYS, FOUR_DAYS, SIX_DAYS, ONE_WEEK and TWO_WEEKS switch only for
     * KENO and NAPIMAZLI, so THREE_DAYS with PUTTO still gives draw_three_days. Because the game
     * type is the argument to equals, a null game type takes the first branch.
     */
    SINGLE(1, gameType -> !GameType.KENO.equals(gameType) && !GameType.PUTTO.equals(gameType) && !GameType.NAPIMAZLI.equals(gameType) ? R.string.draw_single : R.string.draw_single_keno_putto),
    TWO_DAYS(2, gameType -> !GameType.KENO.equals(gameType) && !GameType.PUTTO.equals(gameType) && !GameType.NAPIMAZLI.equals(gameType) ? R.string.draw_two_days : R.string.draw_two_days_keno_putto),
    THREE_DAYS(3, gameType -> !GameType.KENO.equals(gameType) && !GameType.NAPIMAZLI.equals(gameType) ? R.string.draw_three_days : R.string.draw_three_days_keno),
    FOUR_DAYS(4, gameType -> !GameType.KENO.equals(gameType) && !GameType.NAPIMAZLI.equals(gameType) ? R.string.draw_four_days : R.string.draw_four_days_keno),
    FIVE_DAYS(5, gameType -> !GameType.KENO.equals(gameType) && !GameType.PUTTO.equals(gameType) && !GameType.NAPIMAZLI.equals(gameType) ? R.string.draw_five_days : R.string.draw_five_days_keno_putto),
    SIX_DAYS(6, gameType -> !GameType.KENO.equals(gameType) && !GameType.NAPIMAZLI.equals(gameType) ? R.string.draw_six_days : R.string.draw_six_days_keno),
    /**
     * ONE_WEEK_LOTTO and ONE_TIME_EUROJACKPOT use multiplier 1, like SINGLE, and FIVE_WEEKS_LOTTO
     * uses 5 while FIVE_WEEKS uses 35 with the same title, so a title alone does not identify the
     * multiplier.
     */
    ONE_WEEK_LOTTO(1, gameType -> R.string.draw_one_week),
    ONE_TIME_EUROJACKPOT(1, gameType -> R.string.draw_one_time),
    ONE_WEEK(7, gameType -> !GameType.KENO.equals(gameType) && !GameType.NAPIMAZLI.equals(gameType) ?  R.string.draw_one_week : R.string.draw_one_week_keno),
    TEN_DRAWS(10, gameType -> R.string.draw_ten_days),
    TWO_WEEKS(14, gameType -> !GameType.KENO.equals(gameType) && !GameType.NAPIMAZLI.equals(gameType) ? R.string.draw_two_weeks : R.string.draw_two_weeks_keno),
    TWENTY_DRAWS(20, gameType -> R.string.draw_twenty_days),
    FIVE_WEEKS_LOTTO(5, gameType -> R.string.draw_five_weeks),
    FIVE_WEEKS(35, gameType -> R.string.draw_five_weeks),
    FIFTY_DRAWS(50, gameType -> R.string.draw_fifty_days);

    TicketRangeOption(int multiplier, Func1<GameType, Integer> titleFunc) {
        this.multiplier = multiplier;
        this.titleFunc = titleFunc;
    }

    private final int multiplier;
    private final Func1<GameType, Integer> titleFunc;

    public int getMultiplier() {
        return multiplier;
    }

    public int getTitle(GameType gameType) {
        return titleFunc.call(gameType);
    }
}
