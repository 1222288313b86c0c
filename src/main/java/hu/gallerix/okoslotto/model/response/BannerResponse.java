/*
 * Holds banner data that Gson fills from a response: the JSON key "successsms" goes into banner,
 * "gamelistbanner" into gameListBanner and "favoritebanner" into favouriteBanner. Each constructor
 * sets only the fields it takes and leaves the rest null. Getters and setters give plain access to
 * each field.
 */
package hu.gallerix.okoslotto.model.response;

import com.google.gson.annotations.SerializedName;

import hu.gallerix.okoslotto.model.Banner;
import hu.gallerix.okoslotto.model.GameListBanner;

import java.io.Serializable;

public class BannerResponse implements Serializable {

    /**
     * The JSON key differs from the field name. Gson matches on the annotation value, so the field
     * can be renamed but the key must stay as written.
     */
    @SerializedName("successsms")
    private Banner banner;

    @SerializedName("gamelistbanner")
    private GameListBanner gameListBanner;

    @SerializedName("favoritebanner")
    private Banner favouriteBanner;

    public BannerResponse() {
    }

    /**
     * Only banner is set; gameListBanner and favouriteBanner stay null until their setters are
     * called.
     */
    public BannerResponse(Banner banner) {
        this.banner = banner;
    }

    public BannerResponse(GameListBanner gameListBanner) {
        this.gameListBanner = gameListBanner;
    }

    public BannerResponse(Banner banner, GameListBanner gameListBanner, Banner favouriteBanner) {
        this.banner = banner;
        this.gameListBanner = gameListBanner;
        this.favouriteBanner = favouriteBanner;
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public GameListBanner getGameListBanner() {
        return gameListBanner;
    }

    public void setGameListBanner(GameListBanner gameListBanner) {
        this.gameListBanner = gameListBanner;
    }

    public Banner getFavouriteBanner() {
        return favouriteBanner;
    }

    public void setFavouriteBanner(Banner banner) { this.favouriteBanner = banner; }
}
