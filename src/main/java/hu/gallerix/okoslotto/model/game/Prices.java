package hu.gallerix.okoslotto.model.game;

import com.fasterxml.jackson.databind.util.ISO8601Utils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

/**
 * One entry of a game's price list: the price in effect from the given date on. The date is kept
 * as the feed's ISO-8601 string and parsed on demand.
 */
public class Prices implements Serializable {

    private static final long serialVersionUID = 7520936185482946031L;

    @SerializedName("fromDate")
    private String fromDate;

    @SerializedName("price")
    private int price;

    public Date getFromDate() throws ParseException {
        return ISO8601Utils.parse(fromDate, new ParsePosition(0));
    }

    public int getPrice() {
        return price;
    }
}
