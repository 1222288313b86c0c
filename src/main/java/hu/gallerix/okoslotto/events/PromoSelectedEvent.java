/*
 * Bundles a game's information with the promotion chosen for it. Both references are final, and
 * the getters hand them back unchanged, with no null checks.
 */
package hu.gallerix.okoslotto.events;

import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.SpecPromo;

public class PromoSelectedEvent {

    private final GameInfo gameInfo;
    private final SpecPromo selectedPromo;

    public PromoSelectedEvent(GameInfo gameInfo, SpecPromo selectedPromo) {
        this.gameInfo = gameInfo;
        this.selectedPromo = selectedPromo;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public SpecPromo getSelectedPromo() {
        return selectedPromo;
    }
}
