/*
 * Holds a single field index given at construction; it has no setter.
 */
package hu.gallerix.okoslotto.events;

public class SelectFirstEmptyFieldEvent {

    private int index;

    public SelectFirstEmptyFieldEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
