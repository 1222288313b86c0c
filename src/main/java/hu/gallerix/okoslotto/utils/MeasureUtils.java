package hu.gallerix.okoslotto.utils;

import android.view.View;

public final class MeasureUtils {
    private MeasureUtils() {
        // Util osztályt nem példányosítjuk
    }

    /**
     * The size a view takes for a measure spec when it would like desiredSize: the spec's size when
     * EXACTLY, at most that when AT_MOST, desiredSize when UNSPECIFIED.
     */
    public static int getMeasurement(int measureSpec, int desiredSize) {
        return View.resolveSize(desiredSize, measureSpec);
    }
}
