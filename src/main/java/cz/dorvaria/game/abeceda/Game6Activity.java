package cz.dorvaria.game.abeceda;

import android.view.View;

/**
 * Find the first (FIRST) or the last (LAST) letter: a round shows and plays a word and a few
 * cards; the word's first or last letter wins the round.
 */
public class Game6Activity extends GameAbstractActivity {
	public enum GameVariant { FIRST, LAST }

	String mLetter;

	@Override
	protected void newRound() {
		GameDefinition.Word word = pick(mGameDef.getWords());
		boolean first = GameVariant.valueOf(getIntent().getStringExtra("GAME6_VARIANT")) == GameVariant.FIRST;
		mLetter = "" + word.text.charAt(first ? 0 : word.text.length() - 1);
		showCards(word.text, cardsWith(mLetter, 3));
		mSoundPlayer.enqueueSoundWhichCanBeSkipped(word.sound);
	}

	@Override
	public void onClick(View card) {
		if (mark(card, label(card).equals(mLetter))) {
			newRound();
		}
	}
}
