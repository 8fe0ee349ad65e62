/*
 * Main menu of nine game buttons: the first tap on a button highlights it and plays a skippable
 * spoken description, and a second tap on the same button starts its game. Games are started in
 * onCompletion, which onResume registers as mSoundPlayer's completion listener and which the click
 * handler also calls directly on a second tap when nothing is playing. mButtonClicked is the
 * shared state linking the two: it holds the selected view id, or -1 before any selection.
 */
package cz.dorvaria.game.abeceda;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

public class MainMenuActivity 
extends GameAbstractActivity
implements MediaPlayer.OnCompletionListener {
    public static final String TAG = "MainMenuActivity";

    /**
     * Each id must also appear in the switches of onClick and onCompletion; otherwise its button
     * is highlighted but plays and starts nothing.
     */
    int[] mButtonIds = new int[] { 
        R.id.game_1a,
        R.id.game_1b,
        R.id.game_1c,
        R.id.game_2,
        R.id.game_3,
        R.id.game_4,
        R.id.game_5,
        R.id.game_6a,
        R.id.game_6b,
    };

    /**
     * With -1, onCompletion matches no case and starts nothing, so a sound finishing before any
     * selection is harmless.
     */
    int mButtonClicked = -1;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainmenu);
		for (int i = 0; i < mButtonIds.length; i++) {
		    findViewById(mButtonIds[i]).setOnClickListener(new MenuItemClickedListener());
		}
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Registered on every resume, so once a description finishes, the game of the selected
	    // button starts.
	    mSoundPlayer.setOnCompletionListener(this);
	}
	
	
	private void selectMenuItem(int button_id) {
	    mButtonClicked = button_id;
	    
	    // Gives the pressed border to the chosen button and the plain border to all others, so at
	    // most one button looks selected.
	    for (int i = 0; i < mButtonIds.length; i++) {
	        View button = findViewById(mButtonIds[i]);
                if (button_id == mButtonIds[i]) {
                    button.setBackgroundResource(R.drawable.button_border_pressed);
                } else {
                    button.setBackgroundResource(R.drawable.button_border);
                }
	    }
	}	
	
	
    public class MenuItemClickedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mButtonClicked == v.getId()) {
                /*
                 * Second click: start the game
                 */
                if (!mSoundPlayer.isPlaying()) {
                    onCompletion(null);
                }
            } else {
                /* 
                 * First click - play sound
                 */
                selectMenuItem(v.getId());
                switch (v.getId()) {
                    case R.id.game_1a: mSoundPlayer.enqueueSoundWhichCanBeSkipped("menu/vyukaabecedy_a.ogg");  break;
                    case R.id.game_1b: mSoundPlayer.enqueueSoundWhichCanBeSkipped("menu/vyukaabecedy_b.ogg");  break;
                    case R.id.game_1c: mSoundPlayer.enqueueSoundWhichCanBeSkipped("menu/vyukaabecedy_c.ogg");  break;
                    case R.id.game_2:  mSoundPlayer.enqueueSoundWhichCanBeSkipped("menu/najdikarticku.ogg");   break;
                    case R.id.game_3:  mSoundPlayer.enqueueSoundWhichCanBeSkipped("menu/tvorenislov.ogg");     break;
                    case R.id.game_4:  mSoundPlayer.enqueueSoundWhichCanBeSkipped("menu/pismenaveslove.ogg");  break;
                    case R.id.game_5:  mSoundPlayer.enqueueSoundWhichCanBeSkipped("menu/pexeso.ogg");          break;
                    case R.id.game_6a: mSoundPlayer.enqueueSoundWhichCanBeSkipped("menu/najdi_prvni.ogg");     break;
                    case R.id.game_6b: mSoundPlayer.enqueueSoundWhichCanBeSkipped("menu/najdi_posledni.ogg");  break;
                }
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        /*
         * Start the game of the selected button
         */
        Intent i = null;
        switch (mButtonClicked) {
        case R.id.game_1a: 
            i = new Intent(MainMenuActivity.this, Game1Activity.class);
            i.putExtra("GAME1_VARIANT", Game1Activity.GameVariant.ALPHABET.name());
            break;
        case R.id.game_1b: 
            i = new Intent(MainMenuActivity.this, Game1Activity.class);
            i.putExtra("GAME1_VARIANT", Game1Activity.GameVariant.UPPER.name());
            break;
        case R.id.game_1c:
            i = new Intent(MainMenuActivity.this, Game1Activity.class);
            i.putExtra("GAME1_VARIANT", Game1Activity.GameVariant.LOWER.name());
            break;
        case R.id.game_2: 
            i = new Intent(MainMenuActivity.this, Game2Activity.class); 
            break;
        case R.id.game_3: 
            i = new Intent(MainMenuActivity.this, Game3Activity.class); 
            break;
        case R.id.game_4: 
            i = new Intent(MainMenuActivity.this, Game4Activity.class); 
            break;
        case R.id.game_5: 
                // In demo mode with fewer than 10 letters, this game is replaced by a purchase
                // offer; for example, with 8 letters the dialog is shown and i stays null.
                if (mGameDef.isDemoMode() && mGameDef.getLettersCount()<10) {
                    /* DEMO MODE: too few letters for this game, offer the full version */
                    showBuyDialogForDemoGame();
                } else {
                    i = new Intent(MainMenuActivity.this, Game5Activity.class); 
                }
            break;
        case R.id.game_6a: 
            i = new Intent(MainMenuActivity.this, Game6Activity.class); 
            i.putExtra("GAME6_VARIANT", Game6Activity.GameVariant.FIRST.name());
            break;
        case R.id.game_6b: 
            i = new Intent(MainMenuActivity.this, Game6Activity.class); 
            i.putExtra("GAME6_VARIANT", Game6Activity.GameVariant.LAST.name());
            break;
        }
        
        // i stays null after the demo offer or for an unmatched id, and then no activity is
        // started.
        if (i != null) {
            startActivity(i);
        }
    }
}
