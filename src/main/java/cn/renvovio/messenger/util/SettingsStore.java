/*
 * Reads and writes app settings in the SharedPreferences that AppPrefs supplies, under the keys
 * save_position, need_net, need_shake, need_sound and sensitivity. Each setter edits through
 * AppPrefs.getEditor and calls commit(), which writes synchronously and reports whether the write
 * succeeded; the setter returns that result. Getters fall back to defaults when a key is absent.
 */
package cn.renvovio.messenger.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.renvovio.setname.AppPrefs;

public class SettingsStore {

	
	/**
	 * Empty string until a position is saved.
	 */
	public static String getSavePosition(Context context) {
		return AppPrefs.getPrefs(context).getString("save_position", "");
	}

	public static boolean setSavePosition(Context context, String _sp) {
		SharedPreferences prefs = AppPrefs.getPrefs(context);
		SharedPreferences.Editor editor = AppPrefs.getEditor(prefs);
		editor.putString("save_position", _sp);
		return editor.commit();
	}


	public static boolean setNetEnabled(Context context, boolean enable) {
		SharedPreferences prefs = AppPrefs.getPrefs(context);
		SharedPreferences.Editor editor = AppPrefs.getEditor(prefs);
		editor.putBoolean("need_net", enable);
		return editor.commit();
	}


	public static int getSensitivity(Context context) {
		SharedPreferences prefs = AppPrefs.getPrefs(context);
		// Defaults to 1; no setter for this key is defined here.
		return prefs.getInt("sensitivity", 1);
	}

	public static boolean isNetEnabled(Context context) {
		SharedPreferences prefs = AppPrefs.getPrefs(context);
		// Off by default; only a stored true turns it on.
		if (prefs.getBoolean("need_net", false)) {
			return true;
		}
		return false;
	}
	
	public static boolean setShakeEnabled(Context context, boolean enable) {
		SharedPreferences prefs = AppPrefs.getPrefs(context);
		SharedPreferences.Editor editor = AppPrefs.getEditor(prefs);
		editor.putBoolean("need_shake", enable);
		return editor.commit();
	}
	
	public static boolean isShakeEnabled(Context context) {
		SharedPreferences prefs = AppPrefs.getPrefs(context);
		if (prefs.getBoolean("need_shake", false)) {
			return true;
		}
		return false;
	}


	public static boolean setSoundEnabled(Context context, boolean enable) {
		SharedPreferences prefs = AppPrefs.getPrefs(context);
		SharedPreferences.Editor editor = AppPrefs.getEditor(prefs);
		editor.putBoolean("need_sound", enable);
		return editor.commit();
	}


	public static boolean isSoundEnabled(Context context) {
		SharedPreferences prefs = AppPrefs.getPrefs(context);
		// Unlike net and shake, sound defaults to on when it was never set.
		if (prefs.getBoolean("need_sound", true)) {
			return true;
		}
		return false;
	}
	
}
