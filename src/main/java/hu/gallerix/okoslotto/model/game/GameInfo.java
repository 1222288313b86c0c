/*
 * Per-game settings parsed by Gson from JSON: draws, special promotions, winning table, prices, a
 * single price, closing notification settings and a highlight window. The game type carries no
 * SerializedName, so Gson reads it under its field name if present, and it can be assigned
 * afterwards through setGameType. getDefaultSpecPromo picks which of the promotions applies.
 */
package hu.gallerix.okoslotto.model.game;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class GameInfo implements Serializable {

    private static final long serialVersionUID = 2029486196916218551L;

    @SerializedName("ordinal")
    private int ordinal;

    private GameType gameType;

    @SerializedName("draws")
    private List<Draw> draws;

    @SerializedName("specpromo")
    private List<SpecPromo> specPromo;

    @SerializedName("haswinningtable")
    private Boolean hasWinningTable;

    @SerializedName("winningtable")
    private String winningTable;

    @SerializedName("prices")
    private List<Prices> prices;

    @SerializedName("price")
    private int price;

    /**
     * Boxed so a missing key leaves null, unlike the int fields such as price, which stay 0.
     */
    @SerializedName("closenotificationtiming")
    private Integer closeNotificationTiming;

    @SerializedName("closenotificationmessage")
    private String closeNotificationMessage;

    @SerializedName("highlighted_from")
    private Date highlightedFrom;
    @SerializedName("highlighted_to")
    private Date highlightedTo;

    public List<Draw> getDraws() {
        return draws;
    }

    public GameType getGameType() {
        return gameType;
    }

    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public List<SpecPromo> getSpecPromo() {
        return specPromo;
    }

    /**
     * Returns null for a null or empty list. With exactly two promotions the second wins only if
     * its defaultAlert is 1; in every other case, including three or more promotions, the first is
     * returned. E.g. [a, b] with b.defaultAlert == 1 gives b, with 0 gives a.
     */
    public SpecPromo getDefaultSpecPromo() {

        if (specPromo != null && !specPromo.isEmpty()) {

            if (specPromo.size() == 2 && specPromo.get(1).getDefaultAlert() == 1) {
                return specPromo.get(1);
            }
            return specPromo.get(0);
        }

        return null;
    }

    public Boolean getHasWinningTable() {
        return hasWinningTable;
    }

    public String getWinningTable() {
        return winningTable;
    }

    public List<Prices> getPrices() {
        return prices;
    }

    public Integer getCloseNotificationTiming() {
        return closeNotificationTiming;
    }

    public String getCloseNotificationMessage() {
        return closeNotificationMessage;
    }

    public Date getHighlightedFrom() {
        return highlightedFrom;
    }

    public Date getHighlightedTo() {
        return highlightedTo;
    }

    public int getPrice() {
        return price;
    }
}
