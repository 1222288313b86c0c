/*
 * Pairs a selected item of type T with the object that raised it. Both are set once in the
 * constructor, and the sender is left untyped.
 */
package hu.gallerix.okoslotto.events;

public class MapListItemSelectedEvent<T> {

    private Object sender;
    private T item;

    public MapListItemSelectedEvent(Object sender, T item) {
        this.sender = sender;
        this.item = item;
    }

    public Object getSender() {
        return sender;
    }

    public T getItem() {
        return item;
    }
}
