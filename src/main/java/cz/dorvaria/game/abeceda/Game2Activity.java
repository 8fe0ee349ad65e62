package cz.dorvaria.game.abeceda;

import android.view.View;

/**
 * Find the card: a round plays a letter's sound and shows its card among a few others.
 */
public class Game2Activity extends GameAbstractActivity {
	GameDefinition.Letter mLetter;

	@Override
	protected void newRound() {
		mLetter = pick(mGameDef.getLetters());
		showCards("", cardsWith(mLetter.text, 3));
		mSoundPlayer.enqueueSoundWhichCanBeSkipped(mLetter.sound);
	}

	@Override
	public void onClick(View card) {
		if (mark(card, label(card).equals(mLetter.text))) {
			newRound();
		}
	}
}
