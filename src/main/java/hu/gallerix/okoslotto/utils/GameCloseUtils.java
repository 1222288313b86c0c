package hu.gallerix.okoslotto.utils;

import hu.gallerix.okoslotto.model.game.Draw;
import hu.gallerix.okoslotto.model.game.GameInfo;

public final class GameCloseUtils {
    private GameCloseUtils() {
        // Util osztályt nem példányosítjuk
    }

    /**
     * Whether the draw at drawIndex exists and has both its opening and closing time, so the
     * open/closed state and the countdown can be shown for it.
     */
    public static boolean isGameTimeDataValid(GameInfo gameInfo, int drawIndex) {
        if (gameInfo == null || gameInfo.getDraws() == null
                || drawIndex < 0 || drawIndex >= gameInfo.getDraws().size()) {
            return false;
        }
        Draw draw = gameInfo.getDraws().get(drawIndex);
        return draw != null && draw.getOpeningDate() != null && draw.getClosingDate() != null;
    }
}
