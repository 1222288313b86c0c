/*
 * Special promotion settings parsed by Gson from JSON, exposed through plain getters and, for some
 * fields, setters. Start and end times stay raw strings rather than Dates, so any parsing of them
 * is left to callers.
 */
package hu.gallerix.okoslotto.model.game;

import com.google.gson.annotations.SerializedName;

public class SpecPromo {

    @SerializedName("id")
    private long id;

    @SerializedName("title")
    private String title;

    @SerializedName("desc")
    private String desc;

    @SerializedName("starttime")
    private String startTime;

    @SerializedName("endtime")
    private String endTime;

    /**
     * minTickNum and alertTickNum are 0 when their keys are missing, and both have setters, so
     * callers can override the parsed values.
     */
    @SerializedName("minticknum")
    private int minTickNum;

    @SerializedName("alertticknum")
    private int alertTickNum;

    @SerializedName("alertmsg")
    private String alertMessage;

    @SerializedName("bet")
    private int bet;

    /**
     * The JSON key gametype lands here as the count of played numbers, and drawsnumber below as
     * the count of draws.
     */
    @SerializedName("gametype")
    private int numberOfPlayedNumbers;

    @SerializedName("drawsnumber")
    private int numberOfDraws;

    @SerializedName("joker")
    private boolean joker;

    /**
     * GameInfo.getDefaultSpecPromo compares this with 1 to decide whether a second promotion takes
     * precedence over the first.
     */
    @SerializedName("default_alert")
    private int defaultAlert;

    public int getMinTickNum() {
        return minTickNum;
    }

    public void setMinTickNum(int minTickNum) {
        this.minTickNum = minTickNum;
    }

    public int getAlertTickNum() {
        return alertTickNum;
    }

    public void setAlertTickNum(int alertTickNum) {
        this.alertTickNum = alertTickNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    public int getBet() {
        return bet;
    }

    public int getNumberOfPlayedNumbers() {
        return numberOfPlayedNumbers;
    }

    public int getNumberOfDraws() {
        return numberOfDraws;
    }

    public boolean hasJoker() {
        return joker;
    }

    public void setJoker(boolean joker) {
        this.joker = joker;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getDefaultAlert() {
        return defaultAlert;
    }
}
