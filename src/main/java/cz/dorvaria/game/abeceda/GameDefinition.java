package cz.dorvaria.game.abeceda;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

/**
 * The letters and words of the game, read from res/raw/game_definition.xml. In demo mode only the
 * letters marked demo are offered, and only the words made of them.
 */
public class GameDefinition {
	private static GameDefinition _instance = null;

	public static GameDefinition getInstance() {
		if (_instance == null) {
			_instance = new GameDefinition();
		}
		return _instance;
	}

	/**
	 * A word in upper case, with its sound in assets.
	 */
	public static class Word {
		public String text, sound;
	}

	/**
	 * A letter is read like a word of one letter, with its demo mark.
	 */
	public static class Letter extends Word {
		boolean demo;
	}

	private List<Letter> mLetters = new ArrayList<Letter>();
	private List<Word> mWords = new ArrayList<Word>();
	private boolean mDemoMode = false;

	/**
	 * Reads the definition, element by element, reporting the part of its lines read so far
	 * (0..100) to the task.
	 */
	public void loadFromXml(InputStream in, LoadGameActivity.LoadGameDefinitionTask task) throws Exception {
		String xml = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		int lines = xml.split("\n").length;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		mLetters.clear();
		mWords.clear();
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && !parser.getName().equals("game")) {
				Word word = parser.getName().equals("letter") ? new Letter() : new Word();
				word.text = parser.getAttributeValue(null, "t");
				word.sound = parser.getAttributeValue(null, "s");
				if (word instanceof Letter) {
					((Letter) word).demo = parser.getAttributeValue(null, "demo") != null;
					mLetters.add((Letter) word);
				} else {
					mWords.add(word);
				}
			}
			task.moveProgress(parser.getLineNumber() * 100.0 / lines);
		}
	}

	public void setDemoMode(boolean demoMode) {
		mDemoMode = demoMode;
	}

	public boolean isDemoMode() {
		return mDemoMode;
	}

	/**
	 * The letters that the current mode offers.
	 */
	public List<Letter> getLetters() {
		List<Letter> letters = new ArrayList<Letter>();
		for (Letter letter : mLetters) {
			if (!mDemoMode || letter.demo) {
				letters.add(letter);
			}
		}
		return letters;
	}

	public int getLettersCount() {
		return getLetters().size();
	}

	/**
	 * The words made of the offered letters alone.
	 */
	public List<Word> getWords() {
		String offered = "";
		for (Letter letter : getLetters()) {
			offered += letter.text;
		}
		List<Word> words = new ArrayList<Word>();
		next: for (Word word : mWords) {
			for (char c : word.text.toCharArray()) {
				if (offered.indexOf(c) < 0) {
					continue next;
				}
			}
			words.add(word);
		}
		return words;
	}
}
