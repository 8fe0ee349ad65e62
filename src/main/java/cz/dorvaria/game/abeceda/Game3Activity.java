package cz.dorvaria.game.abeceda;

import java.util.ArrayList;
import java.util.List;

import android.view.View;

/**
 * Making words: a round shows a word and its letters as shuffled cards, to be tapped in the word's
 * order. When the word is whole, its sound plays and the next word comes.
 */
public class Game3Activity extends GameAbstractActivity {
	GameDefinition.Word mWord;
	String mBuilt;

	@Override
	protected void newRound() {
		mWord = pick(mGameDef.getWords());
		mBuilt = "";
		List<String> letters = new ArrayList<String>();
		for (char c : mWord.text.toCharArray()) {
			letters.add("" + c);
		}
		showCards(mWord.text, shuffle(letters));
	}

	@Override
	public void onClick(View card) {
		if (mark(card, mWord.text.startsWith(mBuilt + label(card)))) {
			mBuilt += label(card);
			if (mBuilt.equals(mWord.text)) {
				mSoundPlayer.enqueueSoundWhichCanBeSkipped(mWord.sound);
				newRound();
			}
		}
	}
}
