/*
 * Wraps the map of game info keyed by game type that Gson reads from the "games" JSON key.
 */
package hu.gallerix.okoslotto.model.response;

import com.google.gson.annotations.SerializedName;

import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;

import java.io.Serializable;
import java.util.Map;

public class GameResponse implements Serializable {

	private static final long serialVersionUID = 4829064183238186092L;

	@SerializedName("games")
	private Map<GameType, GameInfo> games;

	public GameResponse() {
		
	}
	
	public GameResponse(Map<GameType, GameInfo> games) {
		this.games = games;
		// Removes any entry stored under a null key, in place, so the map passed in must be
		// non-null and mutable.
		games.remove(null);
	}

	public Map<GameType, GameInfo> getGames() {
		return games;
	}

	/**
	 * Gson sets the field by reflection, so the null-key removal runs only when code calls this
	 * setter or the constructor.
	 */
	public void setGames(Map<GameType, GameInfo> games) {
		this.games = games;
		games.remove(null);
	}

}
