/*
 * Lists the two payment modes, each bound to three string resource ids read through its getters: a
 * name, a second id returned by getTrackName, and a recipient.
 */
package hu.gallerix.okoslotto.model.game;

import hu.gallerix.okoslotto.R;

public enum PaymentMode {

    SZRT_ACCOUNT(R.string.payment_name_szrt_account, R.string.ga_belso_egyenleg, R.string.payment_recipient_szrt_account),
    MOBILE(R.string.payment_name_mobile, R.string.ga_mobil_egyenleg, R.string.payment_recipient_mobile);

    PaymentMode(int nameRes, int trackName, int recipientRes) {
        this.nameRes = nameRes;
        this.trackName = trackName;
        this.recipientRes = recipientRes;
    }

    /**
     * The fields are declared after the constructor, which Java allows; each holds an R.string id,
     * not text.
     */
    private final int nameRes;
    private final int trackName;
    private final int recipientRes;

    public int getNameRes() {
        return nameRes;
    }

    public int getTrackName() {
        return trackName;
    }

    public int getRecipientRes() {
        return recipientRes;
    }
}
