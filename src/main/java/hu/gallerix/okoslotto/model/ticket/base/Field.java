/*
 * Models one number grid of a ticket: numbers from 1 to count, of which required must be picked,
 * laid out in columns. User picks go through toggle, which ignores disabled numbers and stops
 * adding at required. randomize fills the open slots and records its picks in randomNumbers, so a
 * later call replaces only those and keeps hand-picked numbers. getState classifies the selection,
 * and toString renders it in ascending order joined by Ticket.SEPARATOR for the SMS text.
 */
package hu.gallerix.okoslotto.model.ticket.base;

import android.text.TextUtils;

import hu.gallerix.okoslotto.utils.MathUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class Field implements Serializable {

    /**
     * The TreeSet keeps picks in ascending order, so toString is sorted whatever order the numbers
     * were toggled in.
     */
    protected SortedSet<Integer> selectedNumbers = new TreeSet<>();
    /**
     * These start as immutable empty sets. They are replaced as a whole by setDisabledNumbers or
     * randomize, never added to.
     */
    protected Collection<Integer> disabledNumbers = Collections.emptySet();
    protected Collection<Integer> randomNumbers = Collections.emptySet();
    protected int count;
    protected int required;
    protected int columns;

    public Field() {
    }

    public Field(int count, int required, int columns) {
        this.count = count;
        this.required = required;
        this.columns = columns;
    }

    public Integer getRandomNumbersSize() {
        return randomNumbers.size();
    }

    public int getCount() {
        return count;
    }

    public int getColumns() {
        return columns;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public Collection<Integer> getSelectedNumbers() {
        return selectedNumbers;
    }

    public Collection<Integer> getDisabledNumbers() {
        return disabledNumbers;
    }

    public int getSelectedCount() {
        return selectedNumbers == null ? 0 : selectedNumbers.size();
    }

    public void setDisabledNumbers(Collection<Integer> disabledNumbers) {
        this.disabledNumbers = disabledNumbers;
    }

    public enum State {
        EMPTY,
        DIRTY,
        COMPLETE
    }

    public State getState() {
        // COMPLETE is tested first, so a field with required 0 and no picks reports COMPLETE, not
        // EMPTY.
        if (selectedNumbers.size() == required) {
            return State.COMPLETE;
        } else if (selectedNumbers.size() == 0) {
            return State.EMPTY;
        }

        return State.DIRTY;
    }

    private String fieldSetToString(Collection<Integer> set) {
        if (set == null || set.isEmpty()) {
            return "";
        }
        return TextUtils.join(Ticket.SEPARATOR, set);
    }

    @Override
    public String toString() {
        return fieldSetToString(selectedNumbers);
    }

    public boolean isSelected(int position) {
        return getSelectedNumbers().contains(position);
    }

    public boolean isDisabled(int position) {
        return disabledNumbers.contains(position);
    }

    public boolean isRandomNumber(int position) {
        if (randomNumbers.contains(position)) {
            return true;
        }

        return false;
    }

    public void toggle(int val) {
        if (isDisabled(val)) {
            return;
        }

        // Example: with required 5 and five numbers picked, toggling a new number does nothing,
        // while toggling a picked number removes it.
        if (!getSelectedNumbers().contains(val) && getSelectedNumbers().size() < required) {
            selectedNumbers.add(val);
        } else if (getSelectedNumbers().contains(val)) {
            selectedNumbers.remove(val);
        }
    }

    public void clear() {
        selectedNumbers.clear();
    }

    public void randomize() {

        // The previous random picks are dropped first, so repeated calls reroll them instead of
        // piling up new ones.
        if(selectedNumbers.size() > 0){
            selectedNumbers.removeAll(randomNumbers);
        }

        List<Integer> exclude = new ArrayList<>();
        List<Integer> selectedNonRandoms = new ArrayList<>();

        if(selectedNumbers.size() > 0) {
            selectedNonRandoms.addAll(selectedNumbers);
        }

        if(randomNumbers.size() > 0){
            selectedNonRandoms.removeAll(randomNumbers);
        }

        // Disabled numbers and the hand-picked numbers that remain are excluded from the draw, so
        // new numbers never duplicate a kept pick.
        if(this.getDisabledNumbers().size() > 0){
            exclude.addAll(this.getDisabledNumbers());
        }

        if(selectedNonRandoms.size() > 0) {
            exclude.addAll(selectedNonRandoms);
        }

        // Draws only the missing count. Example: required 5 with two hand-picked numbers asks
        // MathUtils for 3 numbers between 1 and count, avoiding those two and any disabled
        // numbers.
        randomNumbers = MathUtils.randomNumbers(1, count, required - selectedNumbers.size(), exclude);
        selectedNumbers.addAll(randomNumbers);
    }

    /**
     * Same computation as randomize, but the drawn numbers are only stored in randomNumbers and
     * returned, not added to the selection.
     */
    public Collection<Integer> randomizeForPromotion() {

        if(selectedNumbers.size() > 0){
            selectedNumbers.removeAll(randomNumbers);
        }

        List<Integer> exclude = new ArrayList<>();
        List<Integer> selectedNonRandoms = new ArrayList<>();

        if(selectedNumbers.size() > 0) {
            selectedNonRandoms.addAll(selectedNumbers);
        }

        if(randomNumbers.size() > 0){
            selectedNonRandoms.removeAll(randomNumbers);
        }

        if(this.getDisabledNumbers().size() > 0){
            exclude.addAll(this.getDisabledNumbers());
        }

        if(selectedNonRandoms.size() > 0) {
            exclude.addAll(selectedNonRandoms);
        }

        randomNumbers = MathUtils.randomNumbers(1, count, required - selectedNumbers.size(), exclude);
        return randomNumbers;
    }
}
