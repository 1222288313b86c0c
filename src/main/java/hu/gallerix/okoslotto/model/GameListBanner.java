/*
 * Gson-mapped game list banner with up to three image and content address pairs plus a timer
 * value. A caller picks a slot's content address by position. It then checks with
 * isGameListBannerLinkInternal whether that address is an alertType=NAME reference and, if so,
 * resolves it to an AlertType. Image addresses can be checked with isGameListBannerBannerUrlValid.
 */
package hu.gallerix.okoslotto.model;

import android.webkit.URLUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameListBanner implements Serializable {

    @SerializedName("bannerUrl")
    private String bannerUrl;

    @SerializedName("bannerUrl_2")
    private String bannerUrl2;

    @SerializedName("bannerUrl_3")
    private String bannerUrl3;

    /**
     * Stays 0 when the key is absent from the JSON.
     */
    @SerializedName("timer")
    private int timer;

    @SerializedName("contentURL")
    private String contentUrl;

    @SerializedName("contentURL_2")
    private String contentUrl2;

    @SerializedName("contentURL_3")
    private String contentUrl3;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getBannerUrl2() {
        return bannerUrl2;
    }

    public void setBannerUrl2(String bannerUrl2) {
        this.bannerUrl2 = bannerUrl2;
    }

    public String getBannerUrl3() {
        return bannerUrl3;
    }

    public void setBannerUrl3(String bannerUrl3) {
        this.bannerUrl3 = bannerUrl3;
    }

    public int getTimer() {
        return timer;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getContentUrl2() {
        return contentUrl2;
    }

    public void setContentUrl2(String contentUrl2) {
        this.contentUrl2 = contentUrl2;
    }

    public String getContentUrl3() {
        return contentUrl3;
    }

    public void setContentUrl3(String contentUrl3) {
        this.contentUrl3 = contentUrl3;
    }

    /**
     * Returns a boxed Boolean; a null url throws NullPointerException.
     */
    public Boolean isGameListBannerLinkInternal(String url) {
        return url.contains("alertType");
    }

    /**
     * Works on the passed url, not the stored fields. alertType=euro gives EURO, but leftover
     * text, as in x?alertType=euro, makes valueOf fail and gives NONE.
     */
    public AlertType getGameListBannerInternalLink(String url) {
        String alertTypeStr = url.replace("alertType=", "");
        AlertType alertType;

        try {
            alertType = AlertType.valueOf(alertTypeStr.toUpperCase());
        } catch (IllegalArgumentException e) {
            alertType = AlertType.NONE;
        }

        return alertType;
    }

    /**
     * Positions 0, 1 and 2 map to contentUrl, contentUrl2 and contentUrl3. Any other position
     * gives the empty string, and an unset slot gives null.
     */
    public String getGameListBannerContentUrlByPosition(int position) {
        String contentUrl = "";

        if (position == 0)
            contentUrl = this.contentUrl;
        else if (position == 1)
            contentUrl = this.contentUrl2;
        else if (position == 2)
            contentUrl = this.contentUrl3;

        return contentUrl;
    }

    public boolean isGameListBannerBannerUrlValid(String url) {
        return URLUtil.isValidUrl(url);
    }
}
