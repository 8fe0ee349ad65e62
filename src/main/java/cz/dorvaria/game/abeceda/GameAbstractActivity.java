package cz.dorvaria.game.abeceda;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Base of the menu and the games: the game definition, the sound player, the buy dialog, and the
 * grid of letter cards that the games are played with.
 */
public class GameAbstractActivity
extends Activity
implements View.OnClickListener {
	protected GameDefinition mGameDef = GameDefinition.getInstance();
	protected SoundPlayer mSoundPlayer;

	@Override
	protected void onResume() {
		super.onResume();
		// Made here and released in onPause, so no sound goes on behind another screen.
		mSoundPlayer = new SoundPlayer(this);
		newRound();
	}

	@Override
	protected void onPause() {
		mSoundPlayer.release();
		super.onPause();
	}

	/**
	 * Starts a round of the game, each time the screen resumes. The menu has none.
	 */
	protected void newRound() {
	}

	/**
	 * A tap on a card.
	 */
	@Override
	public void onClick(View card) {
	}

	protected void showBuyDialogForDemoGame() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(getString(R.string.full_version));
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.unlock_close),
				(DialogInterface.OnClickListener) null);
		alertDialog.show();
	}

	/**
	 * Shows the text above a grid of cards, one for each label.
	 */
	protected void showCards(String text, List<String> labels) {
		setContentView(R.layout.activity_game);
		((TextView) findViewById(R.id.text)).setText(text);
		ViewGroup grid = findViewById(R.id.grid);
		for (String label : labels) {
			Button card = new Button(this);
			card.setText(label);
			card.setTextSize(32);
			card.setOnClickListener(this);
			grid.addView(card);
		}
	}

	/**
	 * Shows the card as right (found, and no longer tapped) or wrong, and returns right.
	 */
	protected static boolean mark(View card, boolean right) {
		card.setBackgroundColor(right ? Color.GREEN : Color.RED);
		card.setEnabled(!right);
		return right;
	}

	protected static String label(View card) {
		return ((TextView) card).getText().toString();
	}

	protected static int index(View card) {
		return ((ViewGroup) card.getParent()).indexOfChild(card);
	}

	protected static <T> T pick(List<T> list) {
		return list.get(RandomGenerator.getInstance().nextInt(list.size()));
	}

	protected static <T> List<T> shuffle(List<T> list) {
		for (int i = list.size() - 1; i > 0; i--) {
			Collections.swap(list, i, RandomGenerator.getInstance().nextInt(i + 1));
		}
		return list;
	}

	/**
	 * The letters of the text, each once, and as many other offered letters, in random order.
	 */
	protected List<String> cardsWith(String letters, int others) {
		List<String> cards = new ArrayList<String>();
		for (char c : letters.toCharArray()) {
			if (!cards.contains("" + c)) {
				cards.add("" + c);
			}
		}
		int count = cards.size() + others;
		for (GameDefinition.Letter letter : shuffle(mGameDef.getLetters())) {
			if (cards.size() < count && !cards.contains(letter.text)) {
				cards.add(letter.text);
			}
		}
		return shuffle(cards);
	}
}
