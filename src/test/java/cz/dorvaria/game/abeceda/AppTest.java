/*
 * Drives the app through Robolectric from the launcher screen to the menu and into each game,
 * tapping views and advancing the main looper's clock to check what is shown, played and started.
 * Each test builds its activities with start, which sets the "soundsEnabled" preference and makes
 * AsyncTask work and media playback finish at once. menu and game chain these starts, taking each
 * next activity from the intent the previous one started. card finds grid cards by label, and
 * assertWrong and the round tests rely on mark colouring cards and on newRound replacing the
 * layout, which detaches the old cards.
 */
package cz.dorvaria.game.abeceda;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import android.app.Activity;
import android.content.*;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import cz.dorvaria.game.abeceda.GameSpecificSetupBase.GameRegime;
import cz.tomhol.iabv3.Inventory;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "cz.dorvaria.game.abeceda", "cz.tomhol.iabv3" })
public class AppTest {
	@Implements(GameSpecificSetup.class)
	public static class ShadowSetup {
		/**
		 * Static, so the test sets the regime before starting the activity and the shadowed
		 * getGameRegime returns it.
		 */
		static GameRegime sRegime;

		@Implementation
		public GameRegime getGameRegime() {
			return sRegime;
		}
	}

	@Implements(Inventory.class)
	public static class PaidInventory {
		@Implementation
		public boolean hasPurchase(String sku) {
			return true;
		}
	}

	// The preference decides whether the loading screen starts locked or unlocked, so every test
	// chooses its mode here.
	static LoadGameActivity start(boolean unlocked) {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("LoadGameActivity", 0).edit().putBoolean("soundsEnabled", unlocked).commit();
		return (LoadGameActivity) start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	static Activity start(Intent intent) {
		// Runs AsyncTask background work inline on the calling thread, so loading has finished
		// when setup returns.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		// Gives every sound a 300 ms duration and no preparation delay, so prepare and start in
		// SoundPlayer succeed and isPlaying is true right after a tap.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		try {
			// setup drives the activity through creation to resume, so newRound has already shown
			// the cards.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// Robolectric's ViewSwitcher switches without animating: run the in-animation as Android does.
	static void animate(Activity activity) {
		ViewSwitcher switcher = (ViewSwitcher) activity.findViewById(R.id.pmq_logo_switcher);
		switcher.getCurrentView().startAnimation(switcher.getInAnimation());
		idle(1000);
	}

	static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	static String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	// While locked, the letters view must be tapped before the menu opens; when unlocked the
	// animation alone starts it.
	static Activity menu(boolean unlocked) {
		LoadGameActivity loading = start(unlocked);
		if (!unlocked) {
			loading.findViewById(R.id.abc_letters).performClick();
		}
		animate(loading);
		return start(shadowOf(loading).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T game(boolean unlocked, int button) {
		Activity menu = menu(unlocked);
		menu.findViewById(button).performClick();
		idle(400);
		return (T) start(shadowOf(menu).getNextStartedActivity());
	}

	static ViewGroup grid(Activity game) {
		return (ViewGroup) game.findViewById(R.id.grid);
	}

	static View card(Activity game, String label, boolean right) {
		ViewGroup grid = grid(game);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View card = grid.getChildAt(i);
			// Returns the first enabled card whose label is contained in label (right) or is not
			// (wrong). Disabled cards are already found, so repeated taps move on to the next one.
			if (label.contains(GameAbstractActivity.label(card)) == right && card.isEnabled()) {
				return card;
			}
		}
		return null;
	}

	static void assertWrong(View card) {
		card.performClick();
		assertEquals(Color.RED, ((ColorDrawable) card.getBackground()).getColor());
		// A wrong tap only colours the card, leaving it enabled, and the round goes on, so the
		// card stays attached.
		assertTrue(card.isAttachedToWindow());
	}

	@Test
	public void startShowsUnlockButtonWhenLockedAndOpensMenuWhenUnlocked() {
		LoadGameActivity activity = start(false);
		// Locked start: full alpha on the image, the unlock button shown, demo mode, and no menu
		// after the animation.
		assertEquals(255, ((ImageView) activity.findViewById(R.id.loading_c)).getImageAlpha());
		assertTrue(activity.findViewById(R.id.button_unlock).isShown());
		assertTrue(GameDefinition.getInstance().isDemoMode());
		animate(activity);
		assertNull(started(activity));
		activity = start(true);
		animate(activity);
		assertFalse(GameDefinition.getInstance().isDemoMode());
		assertEquals(".MainMenuActivity", started(activity));
	}

	@Test
	public void lettersOpenMenuWhileLockedAndShowAgainOnReturn() {
		LoadGameActivity activity = start(false);
		activity.findViewById(R.id.abc_letters).performClick();
		animate(activity);
		assertEquals(".MainMenuActivity", started(activity));
		// Resuming again returns to the letters view instead of starting the menu.
		activity.onResume();
		animate(activity);
		assertTrue(activity.findViewById(R.id.abc_letters).isShown());
		assertNull(started(activity));
	}

	@Test
	public void unlockButtonShowsDialogAndDoubleClickCantBuy() {
		LoadGameActivity activity = start(false);
		View button = activity.findViewById(R.id.button_unlock);
		button.performClick();
		idle(500);
		// The first tap shows the unlock dialog, and two quick taps after it show the can't-buy
		// message instead.
		assertEquals(activity.getString(R.string.unlock_text), dialog());
		button.performClick();
		button.performClick();
		idle(500);
		assertEquals(activity.getString(R.string.cant_buy), dialog());
	}

	@Test
	@Config(shadows = PaidInventory.class)
	public void purchaseInInventoryUnlocksAndRestarts() {
		LoadGameActivity activity = start(false);
		assertEquals(activity.getString(R.string.lessons_unlocked), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getPreferences(0).getBoolean("soundsEnabled", false));
		assertTrue(activity.isFinishing());
		activity = (LoadGameActivity) start(shadowOf(activity).getNextStartedActivity());
		animate(activity);
		assertFalse(GameDefinition.getInstance().isDemoMode());
		assertEquals(".MainMenuActivity", started(activity));
	}

	@Test
	@Config(shadows = ShadowSetup.class)
	public void licensingRefusesAndForbiddenCloses() {
		ShadowSetup.sRegime = GameRegime.PMQ_LICENSING;
		LoadGameActivity activity = start(false);
		// Both info logs of the helper: one from checkForUpdates and one from
		// checkForPromoMessage.
		assertEquals(2, ShadowLog.getLogsForTag("PmqRemoteApiHelper").size());
		activity.findViewById(R.id.button_unlock).performClick();
		assertEquals("Licenci nelze ověřit.", dialog());

		ShadowSetup.sRegime = GameRegime.FORBIDDEN;
		activity = start(false);
		assertEquals(activity.getString(R.string.forbidden), dialog());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Runs what dismissing posted, after which the forbidden game has finished.
		idle(0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void volumeKeysAdjustMusic() {
		LoadGameActivity activity = start(false);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
		// Each volume key moves the music stream by one step: 5 to 6 and back to 5.
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void definitionReportsProgressAndFiltersDemo() throws Exception {
		LoadGameActivity activity = start(false);
		final List<Double> parts = new ArrayList<Double>();
		LoadGameActivity.LoadGameDefinitionTask task = activity.new LoadGameDefinitionTask() {
			public void moveProgress(double part) {
				// Progress must never fall back, and the last report must reach 100, from the
				// parser's last line over the total line count.
				assertTrue(parts.isEmpty() || part >= parts.get(parts.size() - 1));
				parts.add(part);
			}
		};
		GameDefinition definition = GameDefinition.getInstance();
		definition.loadFromXml(activity.getResources().openRawResource(R.raw.game_definition), task);
		assertEquals(100, parts.get(parts.size() - 1), 0);
		task.onProgressUpdate(50.0);
		// For 50 the loading image is expected at alpha 128, about half of 255.
		assertEquals(128, ((ImageView) activity.findViewById(R.id.loading_b)).getImageAlpha());

		int words = definition.getWords().size();
		for (GameDefinition.Word word : definition.getWords()) {
			// Demo words use only the nine demo letters; leaving demo mode offers 30 letters and
			// more words.
			assertTrue(word.text.matches("[AEIKLMOPS]+"));
		}
		assertEquals(9, definition.getLettersCount());
		definition.setDemoMode(false);
		assertEquals(30, definition.getLettersCount());
		assertTrue(definition.getWords().size() > words);
	}

	@Test
	public void menuClickSelectsAndPlaysTitleThenStartsGame() {
		MainMenuActivity menu = (MainMenuActivity) menu(false);
		View button = menu.findViewById(R.id.game_1c);
		button.performClick();
		assertEquals(R.drawable.button_border_pressed, shadowOf(button.getBackground()).getCreatedFromResId());
		assertTrue(menu.mSoundPlayer.isPlaying());
		idle(400);
		// The first tap marks the button and plays its title; the game starts only after 400 ms,
		// with the variant named by the button.
		assertEquals("LOWER", shadowOf(menu).getNextStartedActivity().getStringExtra("GAME1_VARIANT"));
	}

	@Test
	public void menuSecondClickStartsAtOnceAndOtherClickCutsTitle() {
		Activity menu = menu(false);
		menu.findViewById(R.id.game_3).performClick();
		menu.findViewById(R.id.game_4).performClick();
		idle(400);
		// Tapping game_4 before game_3's delay ran out replaces it, so only Game4Activity starts,
		// and only once.
		assertEquals(".Game4Activity", started(menu));
		assertNull(started(menu));
		// A second tap on the selected button starts the game without waiting.
		menu.findViewById(R.id.game_4).performClick();
		assertEquals(".Game4Activity", started(menu));
	}

	@Test
	public void menuDemoPexesoShowsBuyDialog() {
		Activity menu = menu(false);
		menu.findViewById(R.id.game_5).performClick();
		idle(400);
		assertNull(started(menu));
		assertEquals(menu.getString(R.string.full_version), dialog());
	}

	@Test
	public void alphabetShowsOfferedLettersInVariantCase() {
		Game1Activity game = game(false, R.id.game_1a);
		ViewGroup grid = grid(game);
		assertEquals(9, grid.getChildCount());
		// In the ALPHABET variant each label joins the upper and lower case.
		assertEquals("Aa", GameAbstractActivity.label(grid.getChildAt(0)));
		grid.getChildAt(0).performClick();
		assertTrue(game.mSoundPlayer.isPlaying());
		game = game(true, R.id.game_1b);
		assertEquals("Č", GameAbstractActivity.label(grid(game).getChildAt(3)));
	}

	@Test
	public void findTheCard() {
		Game2Activity game = game(false, R.id.game_2);
		assertTrue(game.mSoundPlayer.isPlaying());
		assertWrong(card(game, game.mLetter.text, false));
		View right = card(game, game.mLetter.text, true);
		right.performClick();
		// A right tap starts a new round, whose layout replaces the grid holding the tapped card.
		assertFalse(right.isAttachedToWindow());
	}

	@Test
	public void makingWords() {
		Game3Activity game = game(false, R.id.game_3);
		String word = game.mWord.text;
		View last = card(game, word.substring(word.length() - 1), true);
		// The last letter is a wrong first tap unless the word also begins with it.
		if (word.charAt(0) != word.charAt(word.length() - 1)) {
			assertWrong(last);
		}
		for (char c : word.toCharArray()) {
			card(game, "" + c, true).performClick();
		}
		assertTrue(game.mSoundPlayer.isPlaying());
		assertFalse(last.isAttachedToWindow());
	}

	@Test
	public void lettersInTheWord() {
		Game4Activity game = game(false, R.id.game_4);
		String word = game.mWord.text;
		assertWrong(card(game, word, false));
		View first = card(game, word, true);
		// Each letter tapped decrements mLettersLeft; at zero newRound detaches the grid and ends
		// the loop.
		while (first.isAttachedToWindow()) {
			card(game, word, true).performClick();
		}
	}

	// Index of the other case of cards[i]. For ["A","b","a","B"], i=0 finds "A" at 0 itself, so it
	// looks up "a" at 2; i=1 finds "B" at 3.
	static int pair(List<String> cards, int i) {
		int j = cards.indexOf(cards.get(i).toUpperCase());
		return j == i ? cards.indexOf(cards.get(i).toLowerCase()) : j;
	}

	@Test
	public void pexesoKeepsPairsUpAndTurnsOthersBack() {
		Game5Activity game = game(true, R.id.game_5);
		ViewGroup grid = grid(game);
		View first = grid.getChildAt(0);
		first.performClick();
		// Taps a card that is surely not card 0's pair, so both turn back after Game5's 1000 ms
		// delay.
		grid.getChildAt(pair(game.mCards, 0) == 1 ? 2 : 1).performClick();
		idle(1000);
		assertEquals(Game5Activity.FACE_DOWN, GameAbstractActivity.label(first));
		// Turns up each still enabled card with its pair; the last pair starts a new game, whose
		// layout detaches this grid and stops the loop.
		for (int i = 0; grid.isAttachedToWindow(); i++) {
			if (grid.getChildAt(i).isEnabled()) {
				grid.getChildAt(i).performClick();
				grid.getChildAt(pair(game.mCards, i)).performClick();
				assertFalse(first.isEnabled());
			}
		}
	}

	@Test
	public void firstAndLastLetter() {
		for (int button : new int[] { R.id.game_6a, R.id.game_6b }) {
			Game6Activity game = game(false, button);
			String word = ((TextView) game.findViewById(R.id.text)).getText().toString();
			// game_6a must give the word's first letter, game_6b its last.
			assertEquals(button == R.id.game_6a ? word.charAt(0) : word.charAt(word.length() - 1), game.mLetter.charAt(0));
			View right = card(game, game.mLetter, true);
			right.performClick();
			assertFalse(right.isAttachedToWindow());
		}
	}
}
