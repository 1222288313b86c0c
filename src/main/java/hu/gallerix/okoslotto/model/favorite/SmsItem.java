/*
 * Ticket entry with a draw date, a display name defaulting to "Sms", and a details text read from
 * the string resources. Equality and hash follow the ticket only, while compareTo orders items by
 * draw date.
 */
package hu.gallerix.okoslotto.model.favorite;

import android.text.TextUtils;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.services.ServiceLocator;

import java.util.Date;

public class SmsItem extends BaseItem implements Comparable {

    private static final String DEFAULT_NAME = "Sms";

    private String name = DEFAULT_NAME;
    private Date drawDate;
    private String details;

    public SmsItem(Ticket ticket) {
        super(ticket);
    }

    /**
     * Only this constructor sets drawDate; compareTo needs a draw date on both items it compares.
     */
    public SmsItem(Ticket ticket, Date drawDate) {
        super(ticket);
        this.drawDate = drawDate;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = TextUtils.isEmpty(name) ? DEFAULT_NAME : name;
    }

    public String getDetails() {

        // The text is looked up through the ServiceLocator context on every call, so that context
        // must be available whenever this runs.
        return ServiceLocator.context().getString(R.string.sms_sent_text);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SmsItem that = (SmsItem) o;

        return ticket.equals(that.ticket);

    }

    @Override
    public int hashCode() {
        return ticket.hashCode();
    }

    public Date getDrawDate() {
        return drawDate;
    }

    @Override
    public int compareTo(Object obj) {
        // A null argument or an object of any other class compares as equal (0); otherwise the
        // earlier draw date sorts first, so an item drawn before the other gives -1, after it 1,
        // and on the same instant 0.
        if (obj == null || obj.getClass() != SmsItem.class)
            return 0;
        SmsItem smsItem = (SmsItem) obj;
        if(this.drawDate.before(smsItem.drawDate))
            return -1;
        if(this.drawDate.after(smsItem.drawDate))
            return 1;
        return 0;
    }
}
