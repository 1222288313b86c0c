package hu.gallerix.okoslotto.utils;

public final class ClassUtils {
    private ClassUtils() {
        // Util osztályt nem példányosítjuk
    }

    /**
     * The object cast to the given class, or null when it is null or not an instance of it.
     */
    public static <T> T as(Object obj, Class<T> clazz) {
        return clazz.isInstance(obj) ? clazz.cast(obj) : null;
    }
}
