/*
 * Entries of an information menu. Each carries a title string resource, an HTML raw resource, a
 * tracking string resource and a numeric type code.
 */
package hu.gallerix.okoslotto.model;

import hu.gallerix.okoslotto.R;

public enum InfoType {
    /**
     * BALANCE, SENT_SMS and PRIZE_CLAIM pass 0 as htmlResource, so they have no bundled HTML page.
     * Type codes run from 0 to 6 without repeats.
     */
    BALANCE(R.string.info_balance, 0, R.string.ga_informaciok_egyenleg, 4),
    SENT_SMS(R.string.info_sms, 0, R.string.ga_elkuldott_smsek, 5),
    PRIZE_CLAIM(R.string.info_prize_claim, 0, R.string.ga_nyeremenyfelvetel, 6),
    LINK(R.string.info_link, R.raw.contact, R.string.ga_informaciok_ugyfelkapcsolat, 0),
    GUIDE(R.string.info_guide, R.raw.guide, R.string.ga_informaciok_szabalyzat, 3),
    DESCRIPTION(R.string.info_descriptions, R.raw.game_descriptions, R.string.ga_informaciok_jatekleirasok, 1),
    WARNING(R.string.info_warning, R.raw.keep_it_a_game, R.string.ga_informaciok_felelos_jatekszervezes, 2);

    private final int title;
    private final int htmlResource;
    private final int trackInfo;
    /**
     * typeCode is independent of declaration order: LINK is declared fourth but has code 0.
     */
    private final int typeCode;

    InfoType(int title, int htmlResource, int trackInfo, int typeCode) {
        this.htmlResource = htmlResource;
        this.title = title;
        this.trackInfo = trackInfo;
        this.typeCode = typeCode;
    }

    public int getTitle() {
        return title;
    }

    public int getHtmlResource() {
        return htmlResource;
    }

    public int getTrackInfo() {
        return trackInfo;
    }

    public int getTypeCode() {
        return typeCode;
    }
}
