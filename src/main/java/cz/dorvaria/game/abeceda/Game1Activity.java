package cz.dorvaria.game.abeceda;

import java.util.ArrayList;
import java.util.List;

import android.view.View;

/**
 * Learning the alphabet: every offered letter as a card, in the variant's case. A tap plays the
 * letter's sound.
 */
public class Game1Activity extends GameAbstractActivity {
	public enum GameVariant { ALPHABET, UPPER, LOWER }

	List<GameDefinition.Letter> mLetters;

	@Override
	protected void newRound() {
		GameVariant variant = GameVariant.valueOf(getIntent().getStringExtra("GAME1_VARIANT"));
		mLetters = mGameDef.getLetters();
		List<String> labels = new ArrayList<String>();
		for (GameDefinition.Letter letter : mLetters) {
			String lower = letter.text.toLowerCase();
			labels.add(variant == GameVariant.ALPHABET ? letter.text + lower
					: variant == GameVariant.UPPER ? letter.text : lower);
		}
		showCards("", labels);
	}

	@Override
	public void onClick(View card) {
		mSoundPlayer.enqueueSoundWhichCanBeSkipped(mLetters.get(index(card)).sound);
	}
}
