package hu.gallerix.okoslotto.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;

/**
 * Text joining and Hungarian number formatting (space-grouped thousands, decimal comma).
 */
public final class TextUtil {
    private TextUtil() {
        // Util osztályt nem példányosítjuk
    }

    private static final String SUFFIX_HUF = "Ft";

    /**
     * The parts' string forms joined with the separator, e.g. join("!", "F", 5, field).
     */
    public static String join(String separator, Object... parts) {
        return TextUtils.join(separator, Arrays.asList(parts));
    }

    /**
     * A forint amount, e.g. 1200 gives "1 200 Ft".
     */
    public static String formatMoney(int amount) {
        return formatMoney(null, amount, SUFFIX_HUF);
    }

    /**
     * The prefix, the amount with up to two decimals and, after one space, the suffix (null or
     * empty parts are left out), e.g. (null, 1500000, "Ft") gives "1 500 000 Ft".
     */
    public static String formatMoney(String prefix, double amount, String suffix) {
        String text = (prefix != null ? prefix : "") + format("#,##0.##", amount);
        return suffix == null || suffix.trim().isEmpty() ? text : text + " " + suffix.trim();
    }

    /**
     * A prize in millions or billions, e.g. 2.5 gives "2,5".
     */
    public static String formatN(double number) {
        return format("#,##0.##", number);
    }

    public static String formatNumber(long number) {
        return format("#,##0", number);
    }

    private static String format(String pattern, double number) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Constants.LOCALE_HU);
        symbols.setGroupingSeparator(' ');
        symbols.setDecimalSeparator(',');
        return new DecimalFormat(pattern, symbols).format(number);
    }
}
