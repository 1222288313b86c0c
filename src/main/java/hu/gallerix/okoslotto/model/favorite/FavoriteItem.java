/*
 * Favorite ticket entry whose display name falls back to "Kedvenc" when unset or set empty, and
 * whose equality and hash depend only on the wrapped ticket.
 */
package hu.gallerix.okoslotto.model.favorite;

import android.text.TextUtils;

import hu.gallerix.okoslotto.model.ticket.base.Ticket;

public class FavoriteItem extends BaseItem {

    private static final String DEFAULT_NAME = "Kedvenc";

    private String name = DEFAULT_NAME;

    public FavoriteItem(Ticket ticket) {
        super(ticket);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = TextUtils.isEmpty(name) ? DEFAULT_NAME : name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FavoriteItem that = (FavoriteItem) o;

        // The name is ignored, so two favorites for equal tickets are equal whatever they are
        // called, and hashCode agrees by using the ticket alone.
        return ticket.equals(that.ticket);

    }

    @Override
    public int hashCode() {
        return ticket.hashCode();
    }
}
