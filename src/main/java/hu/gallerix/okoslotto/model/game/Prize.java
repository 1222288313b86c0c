/*
 * One prize row of a draw as mapped by Gson: its ordinal number, the amount and the number of
 * winners.
 */
package hu.gallerix.okoslotto.model.game;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Prize implements Serializable {

    private static final long serialVersionUID = 3865946192696414097L;

    /**
     * The JSON key ordinal_number is exposed through getIndex.
     */
    @SerializedName("ordinal_number")
    private int index;

    @SerializedName("amount")
    private long amount;

    @SerializedName("winners")
    private long winners;

    public long getWinners() {
        return winners;
    }

    public int getIndex() {
        return index;
    }

    public long getAmount() {
        return amount;
    }
}
