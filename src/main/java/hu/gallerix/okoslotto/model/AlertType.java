/*
 * Enumerates alert kinds: a draw alert per game, a _CLOSING counterpart for most games, NEWS, and
 * NONE as the no-match value. Two static lookups turn a constant into text. getGameName resolves a
 * localized title from app string resources through the application context. getPushString yields
 * a lowercase key. Banner and GameListBanner map unrecognized link names to NONE.
 */
package hu.gallerix.okoslotto.model;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;

public enum AlertType {
    NONE,
    LOTTO5,
    LOTTO6,
    LOTTO7,
    PUTTO,
    KENO,
    EURO,
    JOKER,
    NEWS,
    LOTTO5_CLOSING,
    LOTTO6_CLOSING,
    LOTTO7_CLOSING,
    EURO_CLOSING,
    KENO_CLOSING,
    PUTTO_CLOSING;

    /**
     * A game and its _CLOSING variant share one title, so LOTTO5 and LOTTO5_CLOSING return the
     * same string. JOKER has no closing variant. NONE and NEWS match no case and return the empty
     * string. The application context must be available, and a null argument throws
     * NullPointerException at the switch.
     */
    public static String getGameName(AlertType alertType) {
        String gameName = "";

        switch(alertType) {
            case LOTTO5:
            case LOTTO5_CLOSING:
                gameName = OkoslottoApplication.getContext().getString(R.string.ga_title_lotto5);
                break;
            case LOTTO6:
            case LOTTO6_CLOSING:
                gameName = OkoslottoApplication.getContext().getString(R.string.ga_title_lotto6);
                break;
            case LOTTO7:
            case LOTTO7_CLOSING:
                gameName = OkoslottoApplication.getContext().getString(R.string.ga_title_lotto7);
                break;
            case PUTTO:
            case PUTTO_CLOSING:
                gameName = OkoslottoApplication.getContext().getString(R.string.ga_title_putto);
                break;
            case KENO:
            case KENO_CLOSING:
                gameName = OkoslottoApplication.getContext().getString(R.string.ga_title_keno);
                break;
            case EURO:
            case EURO_CLOSING:
                gameName = OkoslottoApplication.getContext().getString(R.string.ga_title_euro);
                break;
            case JOKER:
                gameName = OkoslottoApplication.getContext().getString(R.string.ga_title_joker);
                break;
        }

        return gameName;
    }

    /**
     * Each constant gets its own key, which is its name in lowercase; for example, EURO_CLOSING
     * gives euro_closing. NONE alone matches no case and returns the empty string. Every key of
     * NotificationSubscriptionsJson.getMap except allusers is one of these strings.
     */
    public static String getPushString(AlertType alertType) {

        String pushTypeString = "";

        switch (alertType) {
            case LOTTO5:
                pushTypeString = "lotto5";
                break;
            case LOTTO5_CLOSING:
                pushTypeString = "lotto5_closing";
                break;
            case LOTTO6:
                pushTypeString = "lotto6";
                break;
            case LOTTO6_CLOSING:
                pushTypeString = "lotto6_closing";
                break;
            case LOTTO7:
                pushTypeString = "lotto7";
                break;
            case LOTTO7_CLOSING:
                pushTypeString = "lotto7_closing";
                break;
            case PUTTO:
                pushTypeString = "putto";
                break;
            case PUTTO_CLOSING:
                pushTypeString = "putto_closing";
                break;
            case KENO:
                pushTypeString = "keno";
                break;
            case KENO_CLOSING:
                pushTypeString = "keno_closing";
                break;
            case EURO:
                pushTypeString = "euro";
                break;
            case EURO_CLOSING:
                pushTypeString = "euro_closing";
                break;
            case JOKER:
                pushTypeString = "joker";
                break;
            case NEWS:
                pushTypeString = "news";
                break;
        }

        return pushTypeString;
    }
}
