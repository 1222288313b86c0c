/*
 * Layers two Fields: this Field holds the fixed numbers, and an inner combinationField holds the
 * combined ones, which disables every fixed number through a shared list. The combinationMode flag
 * sends toggle, randomize, isSelected and isDisabled to one layer, while getState, the ticket
 * count and toString use both. The min and max arrays bound the inner count per index.
 */
package hu.gallerix.okoslotto.model.ticket.lotto;

import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.utils.MathUtils;
import hu.gallerix.okoslotto.utils.TextUtil;

public class LottoCombinationField extends Field {
    private boolean combinationMode;
    private int[] minCombination;
    private int[] maxCombination;
    private Field combinationField;

    public LottoCombinationField(int range, int columns, int[] minCombination, int[] maxCombination) {
        // The fixed layer starts at required 0, and the inner field starts needing
        // minCombination[0] numbers.
        super(range, 0, columns);
        this.minCombination = minCombination;
        this.maxCombination = maxCombination;

        combinationField = new Field(range, minCombination[0], columns);
        // Shared list: fixed numbers stay disabled in the combination field
        combinationField.setDisabledNumbers(selectedNumbers);
    }

    @Override
    public State getState() {
        // E.g. fixed COMPLETE with inner EMPTY yields DIRTY.
        if (super.getState() == State.EMPTY && combinationField.getState() == State.EMPTY)
            return State.EMPTY;
        if (super.getState() == State.COMPLETE && combinationField.getState() == State.COMPLETE)
            return State.COMPLETE;

        return State.DIRTY;
    }

    public int getNumberOfTickets(int playedNumbers) {
        // E.g. Lotto5 with 2 fixed and 7 combination numbers calls combinations(7, 3); the
        // six-number, 40-and-5 case returns 40 directly.
        if (playedNumbers == 6 && combinationField.getSelectedNumbers().size() == 40 && selectedNumbers.size() == 5) {
            return 40;
        }
        return MathUtils.combinations(combinationField.getSelectedNumbers().size(), playedNumbers - selectedNumbers.size());
    }

    @Override
    public void toggle(int number) {
        if (combinationMode) {
            combinationField.toggle(number);
        } else {
            super.toggle(number);

            // Changing the fixed set drops the combination picks, so they are chosen again against
            // it.
            if (!combinationField.getSelectedNumbers().isEmpty())
                combinationField.clear();
        }
    }

    @Override
    public void randomize() {
        if (combinationMode)
            combinationField.randomize();
        else
            super.randomize();
    }

    public boolean isCombinationMode() {
        return combinationMode;
    }

    public void setCombinationMode(boolean combinationMode) {
        this.combinationMode = combinationMode;
    }

    public Field getCombinationField() {
        return combinationField;
    }

    public int getMaxFixNumbers() {
        return minCombination.length - 1;
    }

    public int getMinCombinationNumbers() {
        // required must stay within 0..getMaxFixNumbers(), or this indexes past the array.
        return minCombination[required];
    }

    public int getMaxCombinationNumbers() {
        return maxCombination[required];
    }

    @Override
    public boolean isSelected(int number) {
        if (combinationMode)
            return combinationField.isSelected(number);

        return super.isSelected(number);
    }

    @Override
    public boolean isDisabled(int number) {
        if (combinationMode)
            return combinationField.isDisabled(number);

        // Fixed numbers are never disabled.
        return false;
    }

    @Override
    public String toString() {
        // With required 0, no fixed part is written between F and K.
        if (getRequired() == 0)
            return TextUtil.join(Ticket.SEPARATOR, "F", "K", combinationField);

        return TextUtil.join(Ticket.SEPARATOR, "F", super.toString(), "K", combinationField);
    }
}
