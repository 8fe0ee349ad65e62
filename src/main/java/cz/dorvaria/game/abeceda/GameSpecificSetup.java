package cz.dorvaria.game.abeceda;

/**
 * Setup of this game: the store build, locked until the unlock product is bought.
 */
public class GameSpecificSetup extends GameSpecificSetupBase {
	@Override
	public GameRegime getGameRegime() {
		return GameRegime.DEMO;
	}

	@Override
	public String getGameUnlockProductName() {
		return "abeceda_unlock";
	}

	/**
	 * No key: none can be had here.
	 */
	@Override
	public String getBase64EncodedPublicKey() {
		return "";
	}
}
