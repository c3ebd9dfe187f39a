// Stand-in for the umeng update service (not the library): no update server exists here, so a check
// answers "no update" (status 1) for the installed version; nothing is downloaded.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	public static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener listener;
	private static boolean autoPopup = true;

	/** Answers on the main looper, so a listener set right after this call receives it. */
	public static void forceUpdate(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				String version;
				try {
					version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					version = null;
				}
				UpdateResponse response = new UpdateResponse(false, version);
				if (listener != null) {
					listener.onUpdateReturned(STATUS_NO_UPDATE, response);
				}
			}
		});
	}

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setMessage("Version " + response.version).setPositiveButton(android.R.string.ok, null).show();
	}
}
