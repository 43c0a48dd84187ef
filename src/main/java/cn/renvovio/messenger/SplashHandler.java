/*
 * Moves the splash screen on once progress in arg1 reaches 100: it saves the app's version code in
 * preferences, then after a 2000 ms delay posts either the guide runnable or the connect runnable,
 * depending on whether share JSON was passed in.
 */
package cn.renvovio.messenger;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.setname.AppPrefs;

class SplashHandler extends Handler {
	final SplashActivity activity;
	SplashHandler(SplashActivity splashActivity) {
		this.activity= splashActivity;
	}
	public void handleMessage(Message msg) {
		// Progress values under 100 are ignored, and so is any message once exitRequested is set.
		if( msg.arg1 >= 100 && !activity.exitRequested ) {
			try {
				PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
				Logger2.info("splash", "version = "+pi.versionCode);
                Logger2.info("splash", "b = "+AppPrefs.saveVersionCode(activity, pi.versionCode));
			} catch (PackageManager.NameNotFoundException e1) {
				// If the package can't be found the version is not saved, but the next step is
				// still posted.
				e1.printStackTrace();
			}
			// Empty or null shareJson shows the guide; otherwise a missing nickname gets the device
			// name before connecting.
			if ( TextUtils.isEmpty(activity.shareJson) ) {
				postDelayed( new SplashGuideRunnable(activity), 2000);
			} else {
				activity.setDeviceName();
				postDelayed( new SplashConnectRunnable(activity), 2000);
			}
		}
	}
}
