/*
 * Holds one field index, set in the constructor and only read afterwards.
 */
package hu.gallerix.okoslotto.events;

public class FieldDirtyEvent {

    private int index;

    public FieldDirtyEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
