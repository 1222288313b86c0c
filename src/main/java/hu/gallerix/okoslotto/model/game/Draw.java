/*
 * Holds one draw of a game as parsed by Gson from JSON, using the keys in the SerializedName
 * annotations: draw, opening and closing times, draw number, expected next prize, winning numbers
 * and prize rows. The static getWinningNumbersA and getWinningNumbersB split a winning-number list
 * into a main part and an extra part depending on the game type. The NapiMazli getters instead
 * read winningNumbers as two groups of five fields, year, month, day, field id and field name, the
 * first at indexes 0 to 4 and the second from index 5.
 */
package hu.gallerix.okoslotto.model.game;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Draw implements Serializable {

    private static final long serialVersionUID = 193691432786285801L;

    @SerializedName("draw_time")
    private Date drawDate;

    /**
     * This key uses a hyphen, unlike the underscored keys around it, and must match the JSON
     * exactly.
     */
    @SerializedName("draw-number")
    private int drawNumber;

    @SerializedName("opening_time")
    private Date openingDate;

    @SerializedName("closing_time")
    private Date closingDate;

    /**
     * Boxed so it stays null when the key is absent from the JSON.
     */
    @SerializedName("expected_win")
    private Long expectedNextPrize;

    @SerializedName("expected_win-mrdhuf")
    private Double expectedNextPrizeMrdHuf;

    @SerializedName("win_numbers")
    private List<String> winningNumbers;

    @SerializedName("divident_rows")
    private List<Prize> prizes;

    public Long getExpectedNextPrize() {
        return expectedNextPrize;
    }

    public void setExpectedNextPrize(long sum) {
        this.expectedNextPrize = sum;
    }

    public List<Prize> getPrizes() {
        return prizes;
    }

    public List<String> getWinningNumbers() {
        return winningNumbers;
    }

    public Double getExpectedNextPrizeMrdHuf() {
        return expectedNextPrizeMrdHuf;
    }

    /**
     * Returns the main numbers: PUTTO drops the last entry and EUROJACKPOT the last two, so seven
     * EUROJACKPOT entries give the first five; other games get the whole list. The result is a
     * subList view backed by the argument, and an empty argument gives an immutable empty list.
     */
    public static List<String> getWinningNumbersA(List<String> winningNumbers, GameType gameType) {

        if (winningNumbers.isEmpty()) {
            return Collections.emptyList();
        }

        switch (gameType) {
            case PUTTO:
                return winningNumbers.subList(0, winningNumbers.size() - 1);
            case EUROJACKPOT:
                return winningNumbers.subList(0, winningNumbers.size() - 2);
            default:
                return winningNumbers;
        }
    }

    /**
     * Counterpart of getWinningNumbersA giving the extra numbers, e.g. the last two of seven for
     * EUROJACKPOT or the last one for PUTTO. Other games get the whole list, the same as
     * getWinningNumbersA returns.
     */
    public static List<String> getWinningNumbersB(List<String> winningNumbers, GameType gameType) {

        if (winningNumbers.isEmpty()) {
            return Collections.emptyList();
        }

        switch (gameType) {
            case PUTTO:
                return winningNumbers.subList(winningNumbers.size() - 1, winningNumbers.size());
            case EUROJACKPOT:
                return winningNumbers.subList(winningNumbers.size() - 2, winningNumbers.size());
            default:
                return winningNumbers;
        }
    }

    /**
     * Needs at least five entries, otherwise subList throws IndexOutOfBoundsException.
     */
    private List<String> getNapiMazliWinning1() {
        return winningNumbers.subList(0, 5);
    }

    /**
     * Everything from index 5 on; its getters read positions 0 to 4 of this view, so ten entries
     * are needed for all of them.
     */
    private List<String> getNapiMazliWinning2() {
        return winningNumbers.subList(5, winningNumbers.size());
    }

    public int getNapiMazliYear1() {
        // Integer.parseInt throws NumberFormatException if the entry is not a decimal integer,
        // which holds for every numeric NapiMazli getter.
        return Integer.parseInt(getNapiMazliWinning1().get(0));
    }

    public int getNapiMazliYear2() {
        return Integer.parseInt(getNapiMazliWinning2().get(0));
    }

    public int getNapiMazliMonth1() {
        return Integer.parseInt(getNapiMazliWinning1().get(1));
    }

    public int getNapiMazliMonth2() {
        return Integer.parseInt(getNapiMazliWinning2().get(1));
    }

    public int getNapiMazliDay1() {
        return Integer.parseInt(getNapiMazliWinning1().get(2));
    }

    public int getNapiMazliDay2() {
        return Integer.parseInt(getNapiMazliWinning2().get(2));
    }

    public int getNapiMazliFieldId1() {
        return Integer.parseInt(getNapiMazliWinning1().get(3));
    }

    public int getNapiMazliFieldId2() {
        return Integer.parseInt(getNapiMazliWinning2().get(3));
    }

    public String getNapiMazliFieldName1() {
        return getNapiMazliWinning1().get(4);
    }

    public String getNapiMazliFieldName2() {
        return getNapiMazliWinning2().get(4);
    }

    public Date getOpeningDate() {
        return openingDate;
    }

    public Date getClosingDate() {
        return closingDate;
    }

    public Date getDrawDate() {
        return drawDate;
    }

    public int getDrawNumber() {
        return drawNumber;
    }

    @Override
    public String toString() {
        return "Draw{" +
                "drawDate='" + drawDate + '\'' +
                ", drawNumber=" + drawNumber +
                ", openingDate='" + openingDate + '\'' +
                ", closingDate='" + closingDate + '\'' +
                ", expectedNextPrize=" + expectedNextPrize +
                ", expectedNextPrizeMrdHuf=" + expectedNextPrizeMrdHuf +
                ", winningNumbers=" + winningNumbers +
                ", prizes=" + prizes +
                '}';
    }
}
