package hu.gallerix.okoslotto.utils;

import android.content.Context;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public final class MathUtils {
    private MathUtils() {
        // Util osztályt nem példányosítjuk
    }

    /**
     * count distinct random numbers from from..to (both inclusive), none of them in exclude, in
     * ascending order. Fewer when the range holds fewer.
     */
    public static SortedSet<Integer> randomNumbers(int from, int to, int count, Collection<Integer> exclude) {
        List<Integer> candidates = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            if (!exclude.contains(i)) {
                candidates.add(i);
            }
        }
        Collections.shuffle(candidates);
        return new TreeSet<>(candidates.subList(0, Math.max(0, Math.min(count, candidates.size()))));
    }

    /**
     * n choose k; 0 when k is greater than n (or negative).
     */
    public static int combinations(int n, int k) {
        if (k < 0 || k > n) {
            return 0;
        }
        long result = 1;
        for (int i = 1; i <= Math.min(k, n - k); i++) {
            result = result * (n - i + 1) / i;
        }
        return (int) result;
    }

    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }

    public static int dpToPixel(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
