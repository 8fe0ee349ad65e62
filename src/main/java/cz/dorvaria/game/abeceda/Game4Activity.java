package cz.dorvaria.game.abeceda;

import android.view.View;

/**
 * Letters in the word: a round shows and plays a word, with cards of its letters among others.
 * Each of its letters tapped is marked found; when all are found, the next word comes.
 */
public class Game4Activity extends GameAbstractActivity {
	GameDefinition.Word mWord;
	int mLettersLeft;

	@Override
	protected void newRound() {
		mWord = pick(mGameDef.getWords());
		mLettersLeft = cardsWith(mWord.text, 0).size();
		showCards(mWord.text, cardsWith(mWord.text, 3));
		mSoundPlayer.enqueueSoundWhichCanBeSkipped(mWord.sound);
	}

	@Override
	public void onClick(View card) {
		if (mark(card, mWord.text.contains(label(card))) && --mLettersLeft == 0) {
			newRound();
		}
	}
}
