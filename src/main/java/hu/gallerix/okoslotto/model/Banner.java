/*
 * Gson-mapped banner holding an image address and a content link. The link is either an external
 * address or an alertType=NAME reference, which getBannerInternalLink turns into an AlertType.
 */
package hu.gallerix.okoslotto.model;

import android.webkit.URLUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Banner implements Serializable {

    @SerializedName("bannerUrl")
    private String bannerUrl;

    @SerializedName("contentURL")
    private String contentUrl;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public boolean isBannerUrlValid() {
        return URLUtil.isValidUrl(bannerUrl);
    }

    /**
     * Any contentUrl that contains the text alertType counts as internal; a null contentUrl throws
     * NullPointerException.
     */
    public boolean isBannerLinkInternal() {
        return contentUrl.contains("alertType");
    }

    /**
     * Strips every alertType= and upper-cases the rest. alertType=keno gives KENO, while an
     * unknown name gives NONE.
     */
    public AlertType getBannerInternalLink() {
        String alertTypeStr = contentUrl.replace("alertType=", "");
        AlertType alertType;

        try {
            alertType = AlertType.valueOf(alertTypeStr.toUpperCase());
        } catch (IllegalArgumentException e) {
            alertType = AlertType.NONE;
        }

        return alertType;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

}
