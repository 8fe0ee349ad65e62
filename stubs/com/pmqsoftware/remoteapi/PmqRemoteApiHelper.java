package com.pmqsoftware.remoteapi;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the licence server's client, which can't be had here. It always refuses: the
 * licence dialog says that the licence can't be validated, and no update or promo message is
 * offered.
 */
public class PmqRemoteApiHelper {
	public static final String TAG = "PmqRemoteApiHelper";
	private final Context mContext;
	private final int mIcon;

	public PmqRemoteApiHelper(Context context, String appId, int icon, PmqRemoteApiListener listener) {
		mContext = context;
		mIcon = icon;
	}

	public boolean checkForUpdates() {
		Log.i(TAG, "No update offered");
		return false;
	}

	public void checkForPromoMessage() {
		Log.i(TAG, "No promo message");
	}

	public void showLicenseDialog() {
		new AlertDialog.Builder(mContext).setIcon(mIcon).setMessage("Licenci nelze ověřit.")
				.setNeutralButton("OK", null).show();
	}
}
