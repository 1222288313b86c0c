/*
 * Snapshot of notification subscription choices held as eleven Boolean flags: game alerts, closing
 * alerts, news, keno and an allusers flag. Gson writes each flag under its annotated key, and
 * getMap offers the same keys and values as a map. The flags are set once through the constructor
 * and read through getters, since the class has no setters.
 */
package hu.gallerix.okoslotto.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class NotificationSubscriptionsJson {

    /**
     * Boolean rather than boolean, so each flag can be null. Gson omits null fields by default
     * when serializing. Unboxing a null getter result into a boolean throws NullPointerException.
     */
    @SerializedName("lotto5")
    private Boolean lotto5;

    @SerializedName("lotto6")
    private Boolean lotto6;

    @SerializedName("lotto7")
    private Boolean lotto7;

    @SerializedName("euro")
    private Boolean euro;

    @SerializedName("lotto5_closing")
    private Boolean lotto5Closing;

    @SerializedName("lotto6_closing")
    private Boolean lotto6Closing;

    @SerializedName("lotto7_closing")
    private Boolean lotto7Closing;

    @SerializedName("euro_closing")
    private Boolean euroClosing;

    @SerializedName("news")
    private Boolean news;

    @SerializedName("keno")
    private Boolean keno;

    /**
     * allusers matches no AlertType push key. The other ten keys each equal
     * AlertType.getPushString of one constant.
     */
    @SerializedName("allusers")
    private Boolean allUsers;

    /**
     * All eleven parameters are Boolean, in the same order as the fields. Swapping two of them
     * still compiles and silently moves a choice to another key.
     */
    public NotificationSubscriptionsJson(Boolean lotto5,
                                         Boolean lotto6,
                                         Boolean lotto7,
                                         Boolean euro,
                                         Boolean lotto5Closing,
                                         Boolean lotto6Closing,
                                         Boolean lotto7Closing,
                                         Boolean euroClosing,
                                         Boolean news,
                                         Boolean keno,
                                         Boolean allUsers) {
        this.lotto5 = lotto5;
        this.lotto6 = lotto6;
        this.lotto7 = lotto7;
        this.euro = euro;
        this.lotto5Closing = lotto5Closing;
        this.lotto6Closing = lotto6Closing;
        this.lotto7Closing = lotto7Closing;
        this.euroClosing = euroClosing;
        this.news = news;
        this.keno = keno;
        this.allUsers = allUsers;
    }

    public Map<String, Boolean> getMap() {
        Map<String, Boolean> settingsMap = new HashMap<>();

        settingsMap.put("lotto5", lotto5);
        settingsMap.put("lotto6", lotto6);
        settingsMap.put("lotto7", lotto7);
        settingsMap.put("euro", euro);
        settingsMap.put("lotto5_closing", lotto5Closing);
        settingsMap.put("lotto6_closing", lotto6Closing);
        settingsMap.put("lotto7_closing", lotto7Closing);
        settingsMap.put("euro_closing", euroClosing);
        settingsMap.put("news", news);
        settingsMap.put("keno", keno);
        settingsMap.put("allusers", allUsers);

        return settingsMap;
    }

    /**
     * getter
     * @return lotto5
     */
    public Boolean getLotto5() {
        return lotto5;
    }

    /**
     * getter
     * @return lotto6
     */
    public Boolean getLotto6() {
        return lotto6;
    }

    /**
     * getter
     * @return lotto7
     */
    public Boolean getLotto7() {
        return lotto7;
    }

    /**
     * getter
     * @return euro
     */
    public Boolean getEuro() {
        return euro;
    }

    /**
     * getter
     * @return lotto5Closing
     */
    public Boolean getLotto5Closing() {
        return lotto5Closing;
    }

    /**
     * getter
     * @return lotto6Closing
     */
    public Boolean getLotto6Closing() {
        return lotto6Closing;
    }

    /**
     * getter
     * @return lotto7Closing
     */
    public Boolean getLotto7Closing() {
        return lotto7Closing;
    }

    /**
     * getter
     * @return euroClosing
     */
    public Boolean getEuroClosing() {
        return euroClosing;
    }

    /**
     * getter
     * @return news
     */
    public Boolean getNews() {
        return news;
    }

    /**
     * getter
     * @return keno
     */
    public Boolean getKeno() {
        return keno;
    }

    /**
     * getter
     * @return allusers
     */
    public Boolean getAllusers() {
        return allUsers;
    }
}
