/*
 * Start-up screen that loads the game definition on a background task while fading in three
 * loading images, decides from GameSpecificSetup's regime and a stored preference whether the game
 * is locked, and then either moves on or offers unlocking. An unlocked game flips mPmqLogoSwitcher
 * as soon as loading ends, and onAnimationEnd starts MainMenuActivity once the switcher shows an
 * ImageView child. A locked DEMO game checks purchases through mIabHelper, and a PMQ_LICENSING
 * game uses mPmqHelper. A purchase, an owned unlock item and a license validation all go through
 * unlockTheGame, which stores the flag and restarts this activity so that the unlocked path runs.
 * A FORBIDDEN regime only shows a dialog that finishes the activity.
 */
package cz.dorvaria.game.abeceda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.pmqsoftware.remoteapi.PmqRemoteApiHelper;
import com.pmqsoftware.remoteapi.PmqRemoteApiListener;

import cz.dorvaria.game.abeceda.GameSpecificSetupBase.GameRegime;
import cz.tomhol.iabv3.IabHelper;
import cz.tomhol.iabv3.IabResult;
import cz.tomhol.iabv3.Inventory;
import cz.tomhol.iabv3.Purchase;

/**
 * This activity is started when app starts. It has three goals:
 * 
 *  1) Load game data
 *  2) Let the customer purchase 'lessons'
 *  3) Show PMQ logo
 */
public class LoadGameActivity 
extends Activity
implements Animation.AnimationListener {
	public static final String TAG = "LoadGameActivity";
	
	private ViewSwitcher mPmqLogoSwitcher;
	/**
	 * Static, so it holds the preferences of whichever instance last ran onCreate; unlockTheGame
	 * writes through it.
	 */
	private static SharedPreferences mPreferences;
	private AudioManager mAudioManager;
	
	private Handler mHandler;

	/**
	 * Preference key under which the unlocked state is kept; onCreate reads it and unlockTheGame
	 * writes true, and nothing here resets it.
	 */
	private static final String GAME_UNLOCKED = "soundsEnabled";
	private GameRegime mGameRegime;
	
	private boolean mGameUnlocked;
	/**
	 * Default SKU, replaced in onCreate from GameSpecificSetup before any purchase query or
	 * purchase flow uses it.
	 */
	private String mProductGameUnlock = "game_unlock";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAudioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		mPreferences = getPreferences(MODE_PRIVATE);
		setContentView(R.layout.activity_loadgame);
		mHandler = new Handler();

		// Hide the unlock button. It is shown after loading has finished if the game is locked.
		findViewById(R.id.button_unlock).setVisibility(View.INVISIBLE);
		
		((ImageView)findViewById(R.id.loading_a)).setAlpha(0);
		((ImageView)findViewById(R.id.loading_b)).setAlpha(0);
		((ImageView)findViewById(R.id.loading_c)).setAlpha(0);

		mPmqLogoSwitcher = findViewById(R.id.pmq_logo_switcher);
		// The in-animation listener drives navigation: onAnimationEnd runs after each switch and
		// checks which child is showing.
		mPmqLogoSwitcher.getInAnimation().setAnimationListener(this);
		
		findViewById(R.id.button_unlock).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In the licensing regime the button shows the license dialog; otherwise it acts
				// only when mIabHelper exists, which onCreate arranges only for a locked DEMO
				// game.
				if (mPmqHelper != null && mGameRegime == GameRegime.PMQ_LICENSING) {
					mPmqHelper.showLicenseDialog();
				} else 
				if (mIabHelper != null) {
					// a quick second click starts the purchase,
					// a single click shows the unlock dialog after a short delay
					if (mWaitingForSecondClick) {
						mHandler.removeCallbacks(mUnlockDialogRunnable);
						mWaitingForSecondClick = false;
						gotoGooglePlay();
					} else {
						mWaitingForSecondClick = true;
						// 500 ms window: a second click before mUnlockDialogRunnable runs cancels the dialog
						// and opens the purchase flow instead.
						mHandler.postDelayed(mUnlockDialogRunnable, 500);
					}
				}
			}
		});

		// The setup object supplies the unlock SKU, the regime and, for DEMO, the public key, so
		// it has to be read before the helpers below are built.
		GameSpecificSetup game_setup = new GameSpecificSetup();
		mProductGameUnlock = game_setup.getGameUnlockProductName();
		mGameRegime = game_setup.getGameRegime();
		
		if (mGameRegime == GameRegime.PMQ_LICENSING) {
			// A successful license validation unlocks through the same path as a purchase.
			mPmqHelper = new PmqRemoteApiHelper(this, "123456", R.drawable.ic_launcher, new PmqRemoteApiListener() {
				public void onLicenseValidationSuccess() {
					unlockTheGame();
				}
			});
		}
		
		if (mGameRegime == GameRegime.FORBIDDEN) {
			Log.w(TAG, "Game Regime is FORBIDDEN! Quitting");
			showForbiddenDialog();
		} else {
			// mPmqHelper is non-null here because it was created above for the same regime; the
			// promo message is checked only when checkForUpdates returns false.
			if (mGameRegime == GameRegime.PMQ_LICENSING && mPmqHelper.checkForUpdates() == false) {
				mPmqHelper.checkForPromoMessage();
			}
			mGameUnlocked = 
					( mGameRegime == GameRegime.FULL ) ||				// full regime = always unlocked 
					( mPreferences.getBoolean(GAME_UNLOCKED, false) );	// else check if user purchased already, or helper says so
			Log.i(TAG,"Game is "+(mGameUnlocked?"UNLOCKED":"LOCKED"));
			// Demo mode is set before loading starts, so later screens that query it see the final
			// locked state.
			GameDefinition.getInstance().setDemoMode(mGameUnlocked ? false : true);

			if (!mGameUnlocked) {
				if (mGameRegime == GameRegime.DEMO) {
					String base64EncodedPublicKey = game_setup.getBase64EncodedPublicKey();
					mIabHelper = new IabHelper(this, base64EncodedPublicKey);
					mIabHelper.startSetup(
						new IabHelper.OnIabSetupFinishedListener() {
							public void onIabSetupFinished(final IabResult result) {
								if (!result.isSuccess()) {
									Log.d(TAG, "Problem setting up IAB: " + result);
								}
								// The inventory query is issued even when setup reports a failure.
								mIabHelper.queryInventoryAsync(mGotInventoryListener);
							}
						}
					);
				}
			}
			// Load XML definition...
			new LoadGameDefinitionTask().execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the switcher is still on its ImageView child, for example after coming back from the
		// main menu, it is switched back so a later showNext can start the menu again.
		if (mPmqLogoSwitcher.getCurrentView() instanceof ImageView) {
			mPmqLogoSwitcher.showPrevious();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the purchase helper; nulling both helpers makes the null checks in the click
		// handler and onActivityResult skip them.
		if (mIabHelper != null) {
			mIabHelper.dispose();
		}
		mIabHelper = null;
		mPmqHelper = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult("+requestCode+","+resultCode+","+data);
		if (mIabHelper != null) {
			// Activity results go to the purchase helper first, and only results it does not
			// handle reach the superclass.
			if (!mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
			else {
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
		}
	}
	
	private PmqRemoteApiHelper mPmqHelper=null;
	
	/**
	 * Posted by the first unlock-button click; it runs after 500 ms unless a second click removes
	 * it first.
	 */
	Runnable mUnlockDialogRunnable = new Runnable() {
		@Override
		public void run() {
			mWaitingForSecondClick = false;
			showUnlockDialog();
		}
	};
	
	private boolean mWaitingForSecondClick = false;
	
	IabHelper mIabHelper = null;
	
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {
			if (result.isFailure()) {
				Log.d(TAG, "Error purchasing: " + result);
				return;
			} else {
				Log.i(TAG, "Purchase completed");
				Log.i(TAG, "Item purchased is: " + purchase.getSku());
				// The SKU check and the mGameUnlocked guard stop other items or a repeated
				// callback from restarting the activity a second time.
				if(!mGameUnlocked && purchase.getSku().equals(mProductGameUnlock)) {
					unlockTheGame();
				}
			}
		}
	};
	
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(final IabResult result, final Inventory inventory){
			if (result.isFailure()) {
				Log.d(TAG, "Error querying inventory: " + result);
				return;
			}
		
			// An unlock item that is already owned unlocks the game without a new purchase flow.
			if(!mGameUnlocked && inventory.hasPurchase(mProductGameUnlock)) {
				unlockTheGame();
			}
		}
	};
	
	

	
	/**
	 * Clamps value into [min, max]; for example cap(0,255,300) is 255 and cap(0,255,-40) is 0.
	 */
	double cap(double min, double max, double value) {
		return Math.min(max, Math.max(value, min));
	}
	
	/**
	 * Loads the raw game_definition resource into the GameDefinition singleton off the UI thread;
	 * the task passes itself to loadFromXml, and moveProgress is the entry point for progress
	 * reports.
	 */
	class LoadGameDefinitionTask 
	extends AsyncTask<Void, Double, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				Log.i(TAG, "Loading game XML");
				GameDefinition.getInstance().loadFromXml(getResources().openRawResource(R.raw.game_definition), this);				
				Log.i(TAG, "Game XML loaded OK");
			} catch (Exception e) {
				// Any exception is only logged, so onPostExecute still runs and the start-up flow
				// carries on.
				Log.e(TAG, "Cannot load game XML definition!", e);
			}
			return null;
		}
		
		/**
		 * All three images are made fully visible, whatever the last progress value was.
		 */
		@Override 
		protected void onPostExecute(Void result) {
			((ImageView)findViewById(R.id.loading_a)).setAlpha(255);
			((ImageView)findViewById(R.id.loading_b)).setAlpha(255);
			((ImageView)findViewById(R.id.loading_c)).setAlpha(255);

			// Tapping the letters lets a user with a locked game continue into the demo; an
			// unlocked game continues on its own below.
			findViewById(R.id.abc_letters).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLogoAndGotoMainMenu();
				}
			});
			
			if (mGameUnlocked) {
				showLogoAndGotoMainMenu();
			} else {
				// locked game: offer unlocking
				findViewById(R.id.button_unlock).setVisibility(View.VISIBLE);
			}
		}
		
		public void moveProgress(double part) {
			// called from the loading thread; the progress is shown on the UI thread
			publishProgress(part);
		}
		
		@Override
		protected void onProgressUpdate(Double... values) {
			// Example: 50 gives part 384, so image a gets 255, b gets 128 and c gets cap of -128,
			// which is 0; 100 gives 768, and all three are capped at 255.
			double part = values[0] * 7.68; // 0..100% mapped to 3 x 256 alpha steps
			((ImageView)findViewById(R.id.loading_a)).setAlpha((int)cap(0,255,part));
			((ImageView)findViewById(R.id.loading_b)).setAlpha((int)cap(0,255,part-256));
			((ImageView)findViewById(R.id.loading_c)).setAlpha((int)cap(0,255,part-2*256));
		}
	};

	void showLogoAndGotoMainMenu() {
		// Only starts the switch animation; the menu is opened from onAnimationEnd.
		mPmqLogoSwitcher.showNext();
	}
	
	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override	
	public void onAnimationEnd(Animation animation) {
		// The menu starts only when the switch has landed on an ImageView child; any other switch
		// that ends here does nothing.
		if (mPmqLogoSwitcher.getCurrentView() instanceof ImageView) {
			startActivity(new Intent(LoadGameActivity.this, MainMenuActivity.class));
		}
	}

	public void showUnlockDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(LoadGameActivity.this).create();
		alertDialog.setTitle(R.string.unlock_title);
		alertDialog.setMessage(getString(R.string.unlock_text));
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.unlock_close),
				(DialogInterface.OnClickListener) null);
		alertDialog.show();
	}

	public void showCantUnlockDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(LoadGameActivity.this).create();
		alertDialog.setTitle(R.string.error);
		alertDialog.setMessage(getString(R.string.cant_buy));
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.cant_buy_ok),
				(DialogInterface.OnClickListener) null);
		alertDialog.show();
	}

	public void showForbiddenDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(LoadGameActivity.this).create();
		alertDialog.setTitle(R.string.error);
		alertDialog.setMessage(getString(R.string.forbidden));
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.cant_buy_ok),
				(DialogInterface.OnClickListener) null);
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// However the dialog is closed, the activity finishes, because this regime never
				// loads the game.
				LoadGameActivity.this.finish();
			}
		});
		alertDialog.show();
	}

	public void gotoGooglePlay() {
		try {
			mIabHelper.launchPurchaseFlow(this, 
				mProductGameUnlock, 0, 
				mPurchaseFinishedListener, "");
		} catch (RuntimeException e) {
			// the purchase flow can't start on this device; show a friendly message instead
			Log.i(TAG,"Can't purchase on this device: "+e.getMessage());
			// Any RuntimeException from starting the flow is reported through
			// showCantUnlockDialog, so the activity keeps running.
			showCantUnlockDialog();
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Volume keys always adjust the music stream and are consumed; every other key is passed
        // to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                handled = true;
                break;
 
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                handled = true;
                break;
        }
        return handled || super.onKeyDown(keyCode, event);
    }

    //-----------------------------------------------------------------------------
    // Utilities

	private void unlockTheGame() {
		Log.i(TAG,"Unlocking the game...");
		Toast.makeText(LoadGameActivity.this, getString(R.string.lessons_unlocked),Toast.LENGTH_LONG).show();
		// commit writes synchronously, so the flag is stored before the restart below, when
		// onCreate reads it again.
		mPreferences.edit().putBoolean(GAME_UNLOCKED, true).commit();
		mGameUnlocked=true;					

		overridePendingTransition(0,0);
		
		// The activity restarts itself with its own intent, so onCreate runs again with
		// mGameUnlocked true and goes straight to the menu after loading.
		Intent intent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
			| Intent.FLAG_ACTIVITY_NO_ANIMATION
			| Intent.FLAG_ACTIVITY_NEW_TASK);				
		finish();
		// Called both before and after finish, so neither the closing nor the reopening is
		// animated.
		overridePendingTransition(0,0);
		startActivity(intent);
	}


	
}
