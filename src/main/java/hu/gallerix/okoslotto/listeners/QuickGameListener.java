package hu.gallerix.okoslotto.listeners;

import hu.gallerix.okoslotto.model.game.GameType;

/**
 * Listener interface for the quick game action.
 */
public interface QuickGameListener {
    /**
     * Receives the chosen game type together with the stake number picked for it.
     */
    void onQuickGameSelected(GameType gameType, int stakeNumber);
}
