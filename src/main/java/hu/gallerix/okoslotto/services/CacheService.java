package hu.gallerix.okoslotto.services;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import hu.gallerix.okoslotto.model.Banner;
import hu.gallerix.okoslotto.model.FavoritesJson;
import hu.gallerix.okoslotto.model.GameListBanner;
import hu.gallerix.okoslotto.model.Informations;
import hu.gallerix.okoslotto.model.News;
import hu.gallerix.okoslotto.model.Shop;
import hu.gallerix.okoslotto.model.SystemProperties;
import hu.gallerix.okoslotto.model.SystemPropertyType;
import hu.gallerix.okoslotto.model.favorite.BaseItem;
import hu.gallerix.okoslotto.model.favorite.FavoriteItem;
import hu.gallerix.okoslotto.model.favorite.SmsItem;
import hu.gallerix.okoslotto.model.game.Draw;
import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.utils.DateUtils;
import hu.gallerix.okoslotto.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Process-wide cache of the downloaded data (games, news, informations, system properties,
 * banners, shops) and of the user's favourites and sent SMS. Only the favourites and the sent SMS
 * are kept on storage: they are read back from the files dir the first time they are used, and
 * written again after every change.
 */
public enum CacheService {
    INSTANCE;

    private static final String TAG = "CacheService";

    private static final String FAVORITES_FILE = "favorites.json";
    private static final String SMS_FILE = "sms.json";

    /**
     * System property that switches Napi Mázli on or off ("true"/"false"). Without it the game is
     * on.
     */
    private static final String NAPI_MAZLI_ENABLED_KEY = "napi_mazli_enabled";

    private Map<GameType, GameInfo> gamesData;
    private boolean gamesDataIsFresh;
    private final Map<Integer, Draw> jokerDrawByWeek = new HashMap<>();
    private List<News> newsData;
    private List<Informations> informationsData;
    private List<SystemProperties> systemProperties;
    private Banner bannerData;
    private GameListBanner gameListBannerData;
    private Banner favouriteBannerData;
    private List<Shop> shopsData;

    /**
     * Both maps hold a set for every GameType; they are filled from storage on first use.
     */
    private HashMap<GameType, FavoriteItemTreeSet> favorites;
    private HashMap<GameType, SmsItemTreeSet> sms;

    /**
     * Favourites of one game, oldest first. Gson fills it through the no-arg constructor.
     */
    public static class FavoriteItemTreeSet extends TreeSet<FavoriteItem> {
        public FavoriteItemTreeSet() {
            super(new ItemComparator<FavoriteItem>(false));
        }
    }

    /**
     * Sent SMS of one game, newest first. Gson fills it through the no-arg constructor.
     */
    public static class SmsItemTreeSet extends TreeSet<SmsItem> {
        public SmsItemTreeSet() {
            super(new ItemComparator<SmsItem>(true));
        }
    }

    /**
     * Orders items by their date, then by ticket (class and SMS text, which is what Ticket.equals
     * compares), so two items compare equal only when they are the same ticket with the same date.
     */
    private static class ItemComparator<T extends BaseItem> implements Comparator<T>, Serializable {
        private final boolean newestFirst;

        ItemComparator(boolean newestFirst) {
            this.newestFirst = newestFirst;
        }

        @Override
        public int compare(T a, T b) {
            long timeA = a.getDate() != null ? a.getDate().getTime() : 0;
            long timeB = b.getDate() != null ? b.getDate().getTime() : 0;
            int result = timeA < timeB ? -1 : (timeA == timeB ? 0 : 1);
            if (newestFirst) {
                result = -result;
            }
            if (result == 0) {
                result = ticketKey(a.getTicket()).compareTo(ticketKey(b.getTicket()));
            }
            return result;
        }

        private static String ticketKey(Ticket ticket) {
            return ticket.getClass().getName() + "\n" + ticket.getSmsContent();
        }
    }

    /**
     * Stamps every game with its key, so GameInfo.getGameType() works, and rebuilds the Joker
     * draws by week. A null map (nothing could be read) keeps the data cached so far.
     */
    public void setGamesData(Map<GameType, GameInfo> games, boolean fresh) {
        if (games == null) {
            return;
        }
        for (Map.Entry<GameType, GameInfo> entry : games.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().setGameType(entry.getKey());
            }
        }
        gamesData = games;
        gamesDataIsFresh = fresh;

        jokerDrawByWeek.clear();
        GameInfo joker = games.get(GameType.JOKER);
        if (joker != null && joker.getDraws() != null) {
            // Draws are newest first, so each week keeps its latest drawn Joker.
            for (Draw draw : joker.getDraws()) {
                if (draw.getDrawDate() == null || draw.getWinningNumbers() == null || draw.getWinningNumbers().isEmpty()) {
                    continue;
                }
                int week = DateUtils.getWeekOfYear(draw.getDrawDate());
                if (!jokerDrawByWeek.containsKey(week)) {
                    jokerDrawByWeek.put(week, draw);
                }
            }
        }
    }

    /**
     * Null until games were read from the network or from the saved file.
     */
    public Map<GameType, GameInfo> getGamesData() {
        return gamesData;
    }

    /**
     * With freshOnly, returns the games only if they come from a download.
     */
    public Map<GameType, GameInfo> getGamesData(boolean freshOnly) {
        return freshOnly && !gamesDataIsFresh ? null : gamesData;
    }

    /**
     * The latest drawn Joker of each week of the year.
     */
    public Map<Integer, Draw> getJokerDrawByWeek() {
        return jokerDrawByWeek;
    }

    /**
     * The draws of a game that can still be played (closing in the future), next one first. Empty
     * without game data.
     */
    public List<Draw> getSortedFutureDraws(GameType gameType) {
        List<Draw> futureDraws = new ArrayList<>();
        GameInfo gameInfo = gamesData != null ? gamesData.get(gameType) : null;
        if (gameInfo == null || gameInfo.getDraws() == null) {
            return futureDraws;
        }
        Date now = new Date();
        for (Draw draw : gameInfo.getDraws()) {
            if (draw.getClosingDate() != null && draw.getClosingDate().after(now)) {
                futureDraws.add(draw);
            }
        }
        Collections.sort(futureDraws, (a, b) -> a.getClosingDate().compareTo(b.getClosingDate()));
        return futureDraws;
    }

    public void setNewsData(List<News> news) {
        newsData = news;
    }

    public List<News> getNewsData() {
        return newsData;
    }

    public void setInformaionsData(List<Informations> informations) {
        informationsData = informations;
    }

    public List<Informations> getInformaionsData() {
        return informationsData;
    }

    public void setSystemProperties(List<SystemProperties> properties) {
        systemProperties = properties;
    }

    /**
     * Never null: empty until the system properties are read.
     */
    public List<SystemProperties> getSystemProperties() {
        return systemProperties != null ? systemProperties : Collections.<SystemProperties>emptyList();
    }

    public String getSmsSeparator() {
        return getSystemProperty(SystemPropertyType.SMS_SEPARATOR.getTitle(), SystemPropertyType.SMS_SEPARATOR.getFallback());
    }

    public String getSmsMetaData() {
        return getSystemProperty(SystemPropertyType.SMS_METADATA.getTitle(), SystemPropertyType.SMS_METADATA.getFallback());
    }

    public boolean isNapiMazliEnabled() {
        return Boolean.parseBoolean(getSystemProperty(NAPI_MAZLI_ENABLED_KEY, "true"));
    }

    /**
     * The value of the system property with that key, or the fallback when there is none.
     */
    private String getSystemProperty(String key, String fallback) {
        for (SystemProperties property : getSystemProperties()) {
            if (key.equals(property.getKey()) && property.getValue() != null) {
                return property.getValue();
            }
        }
        return fallback;
    }

    public void setBannerData(Banner banner) {
        bannerData = banner;
    }

    public Banner getBannerData() {
        return bannerData;
    }

    public void setGameListBannerData(GameListBanner banner) {
        gameListBannerData = banner;
    }

    public GameListBanner getGameListBannerData() {
        return gameListBannerData;
    }

    public void setFavouriteBannerData(Banner banner) {
        favouriteBannerData = banner;
    }

    public Banner getFavouriteBannerData() {
        return favouriteBannerData;
    }

    public void setShopsData(List<Shop> shops) {
        shopsData = shops;
    }

    public List<Shop> getShopsData() {
        return shopsData;
    }

    public synchronized HashMap<GameType, FavoriteItemTreeSet> getFavorites() {
        if (favorites == null) {
            favorites = new HashMap<>();
            for (GameType gameType : GameType.values()) {
                favorites.put(gameType, new FavoriteItemTreeSet());
            }
            FavoritesJson stored = load(FAVORITES_FILE, FavoritesJson.class);
            if (stored != null && stored.getFavorites() != null) {
                for (GameType gameType : GameType.values()) {
                    FavoriteItemTreeSet items = stored.getFavorites().get(gameType);
                    if (items != null) {
                        favorites.get(gameType).addAll(items);
                    }
                }
            }
        }
        return favorites;
    }

    /**
     * A favourite of a ticket that is already a favourite is not added again.
     */
    public void addFavorite(FavoriteItem item) {
        if (getFavoriteByTicket(item.getTicket()) == null) {
            getFavorites().get(item.getTicket().getGameType()).add(item);
            saveFavoriteData();
        }
    }

    /**
     * Removes the favourite of the same ticket; null is ignored.
     */
    public void deleteFavorite(FavoriteItem item) {
        if (item == null) {
            return;
        }
        Iterator<FavoriteItem> iterator = getFavorites().get(item.getTicket().getGameType()).iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(item)) {
                iterator.remove();
            }
        }
        saveFavoriteData();
    }

    public FavoriteItem getFavoriteByTicket(Ticket ticket) {
        for (FavoriteItem item : getFavorites().get(ticket.getGameType())) {
            if (item.getTicket().equals(ticket)) {
                return item;
            }
        }
        return null;
    }

    public void saveFavoriteData() {
        save(FAVORITES_FILE, new FavoritesJson(getFavorites()), FavoritesJson.class);
    }

    public synchronized HashMap<GameType, SmsItemTreeSet> getSms() {
        if (sms == null) {
            sms = new HashMap<>();
            for (GameType gameType : GameType.values()) {
                sms.put(gameType, new SmsItemTreeSet());
            }
            HashMap<GameType, SmsItemTreeSet> stored = load(SMS_FILE, new TypeToken<HashMap<GameType, SmsItemTreeSet>>() {}.getType());
            if (stored != null) {
                for (GameType gameType : GameType.values()) {
                    SmsItemTreeSet items = stored.get(gameType);
                    if (items != null) {
                        sms.get(gameType).addAll(items);
                    }
                }
            }
        }
        return sms;
    }

    /**
     * A ticket sent again replaces its earlier entry, so it shows up with the latest sending.
     */
    public void addSms(SmsItem item) {
        SmsItemTreeSet items = getSms().get(item.getTicket().getGameType());
        Iterator<SmsItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(item)) {
                iterator.remove();
            }
        }
        items.add(item);
        save(SMS_FILE, getSms(), new TypeToken<HashMap<GameType, SmsItemTreeSet>>() {}.getType());
    }

    private static File storedFile(String name) {
        Context context = ServiceLocator.context();
        return context != null ? new File(context.getFilesDir(), name) : null;
    }

    /**
     * Null when the file is missing or cannot be read.
     */
    private static <T> T load(String name, Type type) {
        File file = storedFile(name);
        if (file == null || !file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            return ServiceLocator.gson().fromJson(reader, type);
        } catch (Exception e) {
            Log.e(TAG, "Error occured during reading " + name + ":", e);
            return null;
        }
    }

    private static void save(String name, Object data, Type type) {
        File file = storedFile(name);
        if (file == null) {
            return;
        }
        try {
            StorageUtils.saveJsonToFile(data, type, file);
        } catch (Exception e) {
            Log.e(TAG, "Error occured during saving " + name + ":", e);
        }
    }
}
