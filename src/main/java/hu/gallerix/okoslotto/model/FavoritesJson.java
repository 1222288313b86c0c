/*
 * Gson wrapper that serializes a HashMap from GameType to CacheService.FavoriteItemTreeSet under
 * the key favoritesjson. Serializable also permits Java serialization when the map's contents are
 * serializable.
 */
package hu.gallerix.okoslotto.model;

import com.google.gson.annotations.SerializedName;

import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.services.CacheService;

import java.io.Serializable;
import java.util.HashMap;

public class FavoritesJson implements Serializable {
    @SerializedName("favoritesjson")
    private HashMap<GameType, CacheService.FavoriteItemTreeSet> favorites;

    /**
     * Leaves favorites null until a setter or Gson fills it.
     */
    public FavoritesJson() { }

    public FavoritesJson(HashMap<GameType, CacheService.FavoriteItemTreeSet> favorites) {
        this.favorites = favorites;
    }

    public HashMap<GameType, CacheService.FavoriteItemTreeSet> getFavorites() {
        return favorites;
    }

    public void setFavorites(HashMap<GameType, CacheService.FavoriteItemTreeSet> favorites) {
        this.favorites = favorites;
    }

}
