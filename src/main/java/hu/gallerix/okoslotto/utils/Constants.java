/*
 * Holds the Hungarian locale used by DateUtils' formats and calendars.
 */
package hu.gallerix.okoslotto.utils;

import java.util.Locale;

public final class Constants {
    private Constants() {
        // Util osztályt nem példányosítjuk
    }

    public static final Locale LOCALE_HU = new Locale("hu", "HU");
}
