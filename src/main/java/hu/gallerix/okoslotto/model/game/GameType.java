package hu.gallerix.okoslotto.model.game;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.model.ticket.eurojackpot.EurojackpotCombinationTicket;
import hu.gallerix.okoslotto.model.ticket.eurojackpot.EurojackpotNormalTicket;
import hu.gallerix.okoslotto.model.ticket.keno.KenoCombinationTicket;
import hu.gallerix.okoslotto.model.ticket.keno.KenoNormalTicket;
import hu.gallerix.okoslotto.model.ticket.lotto.Lotto5CombinationTicket;
import hu.gallerix.okoslotto.model.ticket.lotto.Lotto5NormalTicket;
import hu.gallerix.okoslotto.model.ticket.lotto.Lotto6CombinationTicket;
import hu.gallerix.okoslotto.model.ticket.lotto.Lotto6NormalTicket;
import hu.gallerix.okoslotto.model.ticket.lotto.Lotto7CombinationTicket;
import hu.gallerix.okoslotto.model.ticket.lotto.Lotto7NormalTicket;
import hu.gallerix.okoslotto.model.ticket.napi_mazli.NapiMazliTicket;
import hu.gallerix.okoslotto.model.ticket.putto.PuttoCombinationTicket;
import hu.gallerix.okoslotto.model.ticket.putto.PuttoNormalTicket;
import hu.gallerix.okoslotto.services.CacheService;

import java.util.List;
import java.util.Map;

/**
 * The games of the app with their ticket classes, look and texts. The constant names are also the
 * keys of the games feed. Ticket options list the normal ticket at index 0 and the combination
 * ticket at index 1; every ticket class appears under exactly one game, because ServiceLocator
 * registers all of them with Gson.
 */
@SuppressWarnings("unchecked")
public enum GameType {
    LOTTO5(new Class[]{Lotto5NormalTicket.class, Lotto5CombinationTicket.class}, 5, 0,
            R.color.lotto5_primary, R.color.lotto5_secondary, R.color.lotto5_text, R.color.lotto5_title, R.color.lotto5_tab,
            R.style.AppTheme_Lotto5, R.drawable.lotto5_icon, R.drawable.lotto5_menu_icon,
            R.string.ga_title_lotto5, R.string.lotto5_title, R.string.lotto5_subtitle, R.string.lotto5_track_range_title,
            R.string.lotto5_ecommerce_name, R.string.lotto5_name, "lotto5_closing"),
    LOTTO6(new Class[]{Lotto6NormalTicket.class, Lotto6CombinationTicket.class}, 6, 0,
            R.color.lotto6_primary, R.color.lotto6_secondary, R.color.lotto6_text, R.color.lotto6_title, R.color.lotto6_tab,
            R.style.AppTheme_Lotto6, R.drawable.lotto6_icon, R.drawable.lotto6_menu_icon,
            R.string.ga_title_lotto6, R.string.lotto6_title, R.string.lotto6_subtitle, R.string.lotto6_track_range_title,
            R.string.lotto6_ecommerce_name, R.string.lotto6_name, "lotto6_closing"),
    LOTTO7(new Class[]{Lotto7NormalTicket.class, Lotto7CombinationTicket.class}, 7, 0,
            R.color.lotto7_primary, R.color.lotto7_secondary, R.color.lotto7_text, R.color.lotto7_title, R.color.lotto7_tab,
            R.style.AppTheme_Lotto7, R.drawable.lotto7_icon, R.drawable.lotto7_menu_icon,
            R.string.ga_title_lotto7, R.string.lotto7_title, R.string.lotto7_subtitle, R.string.lotto7_track_range_title,
            R.string.lotto7_ecommerce_name, R.string.lotto7_name, "lotto7_closing"),
    PUTTO(new Class[]{PuttoNormalTicket.class, PuttoCombinationTicket.class}, 8, 8,
            R.color.putto_primary, R.color.putto_secondary, R.color.putto_text, R.color.putto_title, R.color.putto_tab,
            R.style.AppTheme_Putto, R.drawable.putto_icon, R.drawable.putto_menu_icon,
            R.string.ga_title_putto, R.string.putto_title, R.string.putto_subtitle, R.string.putto_track_range_title,
            R.string.putto_ecommerce_name, R.string.putto_name, "putto_closing"),
    EUROJACKPOT(new Class[]{EurojackpotNormalTicket.class, EurojackpotCombinationTicket.class}, 5, 2,
            R.color.eurojackpot_primary, R.color.eurojackpot_secondary, R.color.eurojackpot_text, R.color.eurojackpot_title, R.color.eurojackpot_tab,
            R.style.AppTheme_Eurojackpot, R.drawable.eurojackpot_icon, R.drawable.eurojackpot_menu_icon,
            R.string.ga_title_euro, R.string.eurojackpot_title, R.string.eurojackpot_subtitle, R.string.eurojackpot_track_range_title,
            R.string.eurojackpot_ecommerce_name, R.string.eurojackpot_name, "euro_closing"),
    KENO(new Class[]{KenoNormalTicket.class, KenoCombinationTicket.class}, 10, 0,
            R.color.keno_primary, R.color.keno_secondary, R.color.keno_text, R.color.keno_title, R.color.keno_tab,
            R.style.AppTheme_Keno, R.drawable.keno_icon, R.drawable.keno_menu_icon,
            R.string.ga_title_keno, R.string.keno_title, R.string.keno_subtitle, R.string.keno_track_range_title,
            R.string.keno_ecommerce_name, R.string.keno_name, "keno_closing"),
    /**
     * Joker is played only together with another game, so it has no ticket of its own.
     */
    JOKER(new Class[0], 6, 0,
            R.color.joker_primary, R.color.joker_secondary, R.color.joker_text, R.color.joker_title, R.color.joker_tab,
            R.style.AppTheme_Joker, R.drawable.joker_icon, R.drawable.joker_menu_icon,
            R.string.ga_title_joker, R.string.joker_title, R.string.joker_subtitle, R.string.joker_track_range_title,
            R.string.joker_ecommerce_name, R.string.joker_name, "joker_closing"),
    NAPIMAZLI(new Class[]{NapiMazliTicket.class}, 5, 0,
            R.color.napi_mazli_primary, R.color.napi_mazli_secondary, R.color.napi_mazli_text, R.color.napi_mazli_title, R.color.napi_mazli_tab,
            R.style.AppTheme_NapiMazli, R.drawable.napi_mazli_icon, R.drawable.napi_mazli_menu_icon,
            R.string.napi_mazli_track_name, R.string.napi_mazli_title, R.string.napi_mazli_subtitle, R.string.napi_mazli_track_range_title,
            R.string.napi_mazli_ecommerce_name, R.string.napi_mazli_name, "napi_mazli_closing");

    private final Class<? extends Ticket>[] ticketOptions;
    private final int displayColumnsA;
    private final int displayColumnsB;
    private final int primaryColor;
    private final int secondaryColor;
    private final int textColor;
    private final int titleColor;
    private final int tabColor;
    private final int theme;
    private final int icon;
    private final int menuIcon;
    private final int trackName;
    private final int title;
    private final int subtitle;
    private final int trackRangeTitle;
    private final int eCommerceName;
    private final int name;
    private final String closingStoreString;

    GameType(Class<? extends Ticket>[] ticketOptions, int displayColumnsA, int displayColumnsB,
             int primaryColor, int secondaryColor, int textColor, int titleColor, int tabColor,
             int theme, int icon, int menuIcon,
             int trackName, int title, int subtitle, int trackRangeTitle,
             int eCommerceName, int name, String closingStoreString) {
        this.ticketOptions = ticketOptions;
        this.displayColumnsA = displayColumnsA;
        this.displayColumnsB = displayColumnsB;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.textColor = textColor;
        this.titleColor = titleColor;
        this.tabColor = tabColor;
        this.theme = theme;
        this.icon = icon;
        this.menuIcon = menuIcon;
        this.trackName = trackName;
        this.title = title;
        this.subtitle = subtitle;
        this.trackRangeTitle = trackRangeTitle;
        this.eCommerceName = eCommerceName;
        this.name = name;
        this.closingStoreString = closingStoreString;
    }

    public Class<? extends Ticket>[] getTicketOptions() {
        return ticketOptions;
    }

    /**
     * The price of one field for one draw, from the cached games feed ("price"). 0 while no games
     * data is cached. Read on each call, so a fresh download takes effect at once.
     */
    public int getBasePrice() {
        GameInfo gameInfo = getGameInfo();
        return gameInfo != null ? gameInfo.getPrice() : 0;
    }

    /**
     * The dated price list of the cached games feed ("prices"), or null when the feed has none.
     */
    public List<Prices> getFuturePricesList() {
        GameInfo gameInfo = getGameInfo();
        return gameInfo != null ? gameInfo.getPrices() : null;
    }

    /**
     * Looked up on demand, never at class init: ServiceLocator's static init needs this enum
     * before the cache may be touched.
     */
    private GameInfo getGameInfo() {
        Map<GameType, GameInfo> games = CacheService.INSTANCE.getGamesData();
        return games != null ? games.get(this) : null;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getTabColor() {
        return tabColor;
    }

    public int getTheme() {
        return theme;
    }

    public int getIcon() {
        return icon;
    }

    public int getMenuIcon() {
        return menuIcon;
    }

    public int getTrackName() {
        return trackName;
    }

    /**
     * A format string: KENO takes a date text, PUTTO the draw number, EUROJACKPOT the week and a
     * draw-day text, NAPIMAZLI one text (%s), the others the week of the year.
     */
    public int getTitle() {
        return title;
    }

    /**
     * EUROJACKPOT's subtitle is a format string taking a capitalised weekday name.
     */
    public int getSubtitle() {
        return subtitle;
    }

    /**
     * A format string taking the number of draws.
     */
    public int getTrackRangeTitle() {
        return trackRangeTitle;
    }

    public int getECommerceName() {
        return eCommerceName;
    }

    public int getName() {
        return name;
    }

    /**
     * The preference key of the game's closing notification switch in SettingsActivity.
     */
    public String getClosingStoreString() {
        return closingStoreString;
    }

    public int getDisplayColumnsA() {
        return displayColumnsA;
    }

    /**
     * Above 0 only for games with a second number row (PUTTO, EUROJACKPOT).
     */
    public int getDisplayColumnsB() {
        return displayColumnsB;
    }
}
