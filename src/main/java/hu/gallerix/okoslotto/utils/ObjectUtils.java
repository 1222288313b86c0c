package hu.gallerix.okoslotto.utils;

import java.util.Objects;

public final class ObjectUtils {
    private ObjectUtils() {
        // Util osztályt nem példányosítjuk
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null are not.
     */
    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
