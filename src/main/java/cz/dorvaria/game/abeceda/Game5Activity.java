package cz.dorvaria.game.abeceda;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

/**
 * Pexeso, the memory game: ten letters, each as two cards face down, its upper and its lower case.
 * Two cards of one letter stay up, others turn back after a moment. When all are up, a new game
 * begins.
 */
public class Game5Activity extends GameAbstractActivity {
	public static final String FACE_DOWN = "?";

	List<String> mCards;
	TextView mFirst;
	int mCardsUp;
	private Handler mHandler = new Handler();

	@Override
	protected void newRound() {
		mCards = new ArrayList<String>();
		for (GameDefinition.Letter letter : shuffle(mGameDef.getLetters()).subList(0, 10)) {
			mCards.add(letter.text);
			mCards.add(letter.text.toLowerCase());
		}
		shuffle(mCards);
		showCards("", Collections.nCopies(mCards.size(), FACE_DOWN));
		mFirst = null;
		mCardsUp = 0;
	}

	@Override
	public void onClick(View card) {
		if (!label(card).equals(FACE_DOWN)) {
			return;
		}
		final TextView second = (TextView) card;
		second.setText(mCards.get(index(card)));
		if (mFirst == null) {
			mFirst = second;
			return;
		}
		final TextView first = mFirst;
		mFirst = null;
		if (label(first).equalsIgnoreCase(label(second))) {
			mark(first, true);
			mark(second, true);
			if ((mCardsUp += 2) == mCards.size()) {
				newRound();
			}
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					first.setText(FACE_DOWN);
					second.setText(FACE_DOWN);
				}
			}, 1000);
		}
	}
}
