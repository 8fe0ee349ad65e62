package cz.dorvaria.game.abeceda;

/**
 * What a game's setup tells LoadGameActivity: how the game is sold and unlocked.
 */
public abstract class GameSpecificSetupBase {
	public enum GameRegime { FULL, DEMO, PMQ_LICENSING, FORBIDDEN }

	public abstract GameRegime getGameRegime();

	public abstract String getGameUnlockProductName();

	public abstract String getBase64EncodedPublicKey();
}
