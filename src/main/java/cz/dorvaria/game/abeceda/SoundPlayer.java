package cz.dorvaria.game.abeceda;

import java.io.IOException;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays sound files from assets, one at a time.
 */
public class SoundPlayer extends MediaPlayer {
	public static final String TAG = "SoundPlayer";
	private Context mContext;

	public SoundPlayer(Context context) {
		mContext = context;
	}

	/**
	 * Plays the sound at the path in assets, first cutting short the one still playing.
	 */
	public void enqueueSoundWhichCanBeSkipped(String path) {
		try {
			reset();
			AssetFileDescriptor fd = mContext.getAssets().openFd(path);
			setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			prepare();
			start();
		} catch (IOException e) {
			Log.e(TAG, "Cannot play " + path, e);
		}
	}
}
