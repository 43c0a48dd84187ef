/*
 * Keeps the app's small settings in one shared preferences file named "andou_share" and adds two
 * lookups that use other sources. getPrefs opens the file on first use and caches it in a static
 * field. Each save method then writes one key through getEditor and commits, returning commit's
 * result. Each reader returns a fixed default when its key is absent. getDeviceId builds an
 * identifier from telephony, then the Wi-Fi MAC, then a fixed string, and loadIconBitmap uses that
 * identifier as the key when querying the profile content provider for a stored image blob.
 */
package cn.renvovio.setname;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.provider.ProfileContract;

public class AppPrefs {

    /**
     * Filled by the first getPrefs call and never cleared here, so every later call shares this
     * instance.
     */
    private static SharedPreferences prefs;

    public AppPrefs() {
    }

    /**
     * Each call returns a new editor; its changes are kept only when that editor commits or
     * applies.
     */
    public static android.content.SharedPreferences.Editor getEditor(SharedPreferences sharedpreferences) {
        return sharedpreferences.edit();
    }

    /**
     * The file is opened on the first call only; later calls return the cached instance whatever
     * Context they pass.
     */
    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            // MODE_MULTI_PROCESS is passed only on API 11 and later. Older releases open the file
            // with MODE_PRIVATE.
            int mode = android.os.Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS;
            prefs = context.getSharedPreferences("andou_share", mode);
        }
        return prefs;
    }

    public static boolean saveVersionCode(Context context, int code) {
        SharedPreferences sharedpreferences = getPrefs(context);
        android.content.SharedPreferences.Editor editor = getEditor(sharedpreferences);
        editor.putInt("versionCode", code);
        // commit writes synchronously on the calling thread and returns false if the write fails.
        // Every save method in this class follows the same get, put, commit pattern.
        return editor.commit();
    }

    public static boolean saveFirstSlide(Context context, Boolean aBoolean) {
        SharedPreferences sharedpreferences = getPrefs(context);
        android.content.SharedPreferences.Editor editor = getEditor(sharedpreferences);
        // A null Boolean is unboxed for putBoolean and throws NullPointerException; the same holds
        // for the other Boolean save methods.
        editor.putBoolean("first_slide", aBoolean);
        return editor.commit();
    }

    public static boolean saveNickname(Context context, String s) {
        SharedPreferences sharedpreferences = getPrefs(context);
        android.content.SharedPreferences.Editor editor = getEditor(sharedpreferences);
        editor.putString("nickname", s);
        return editor.commit();
    }

    public static String getNickname(Context context) {
        SharedPreferences sharedpreferences = getPrefs(context);
        // Returns an empty string, not null, when no nickname has been saved, so callers can test
        // the result with isEmpty without a null check.
        return sharedpreferences.getString("nickname", "");
    }

    public static boolean saveSlideMenuTip(Context context, Boolean aBoolean) {
        SharedPreferences sharedpreferences = getPrefs(context);
        android.content.SharedPreferences.Editor editor = getEditor(sharedpreferences);
        editor.putBoolean("slide_menu_tip", aBoolean);
        return editor.commit();
    }

    public static boolean savePcPwd(Context context, String s) {
        SharedPreferences sharedpreferences = getPrefs(context);
        android.content.SharedPreferences.Editor editor = getEditor(sharedpreferences);
        editor.putString("pc_pwd", s);
        return editor.commit();
    }

    public static int getVersionCode(Context context) {
        SharedPreferences sharedpreferences = getPrefs(context);
        // 0 means no version code has been stored yet.
        return sharedpreferences.getInt("versionCode", 0);
    }

    public static boolean saveTencentClick(Context context, Boolean aBoolean) {
        SharedPreferences sharedpreferences = getPrefs(context);
        android.content.SharedPreferences.Editor editor = getEditor(sharedpreferences);
        editor.putBoolean("tencent_click", aBoolean);
        return editor.commit();
    }

    public static boolean saveApAttribute(Context context, String s) {
        SharedPreferences sharedpreferences = getPrefs(context);
        android.content.SharedPreferences.Editor editor = getEditor(sharedpreferences);
        // The key is spelled "ap_attrbute" here and in getApAttribute and hasApAttribute, so all
        // three must change together or stored values stop being found.
        editor.putString("ap_attrbute", s);
        return editor.commit();
    }

    public static boolean isFirstSlide(Context context) {
        SharedPreferences sharedpreferences = getPrefs(context);
        // Each boolean reader in this class defaults to false, so an unset flag reads the same as
        // one saved as false.
        return sharedpreferences.getBoolean("first_slide", false);
    }

    public static boolean saveSinaClick(Context context, Boolean aBoolean) {
        SharedPreferences sharedpreferences = getPrefs(context);
        android.content.SharedPreferences.Editor editor = getEditor(sharedpreferences);
        editor.putBoolean("sina_click", aBoolean);
        return editor.commit();
    }

    public static boolean isTencentClick(Context context) {
        SharedPreferences sharedpreferences = getPrefs(context);
        return sharedpreferences.getBoolean("tencent_click", false);
    }

    public static boolean saveQzoneClick(Context context, Boolean aBoolean) {
        SharedPreferences sharedpreferences = getPrefs(context);
        android.content.SharedPreferences.Editor editor = getEditor(sharedpreferences);
        editor.putBoolean("qzone_click", aBoolean);
        return editor.commit();
    }

    public static boolean isSinaClick(Context context) {
        SharedPreferences sharedpreferences = getPrefs(context);
        return sharedpreferences.getBoolean("sina_click", false);
    }

    public static boolean saveWeixinClick(Context context, Boolean aBoolean) {
        SharedPreferences sharedpreferences = getPrefs(context);
        android.content.SharedPreferences.Editor editor = getEditor(sharedpreferences);
        editor.putBoolean("weixin_click", aBoolean);
        return editor.commit();
    }

    public static boolean isQzoneClick(Context context) {
        SharedPreferences sharedpreferences = getPrefs(context);
        return sharedpreferences.getBoolean("qzone_click", false);
    }

    public static boolean saveUserTerms(Context context, Boolean aBoolean) {
        SharedPreferences sharedpreferences = getPrefs(context);
        android.content.SharedPreferences.Editor editor = getEditor(sharedpreferences);
        editor.putBoolean("user_terms", aBoolean);
        return editor.commit();
    }

    public static boolean isWeixinClick(Context context) {
        SharedPreferences sharedpreferences = getPrefs(context);
        return sharedpreferences.getBoolean("weixin_click", false);
    }

    public static boolean saveFbDeviceToken(Context context, Boolean aBoolean) {
        SharedPreferences sharedpreferences = getPrefs(context);
        android.content.SharedPreferences.Editor editor = getEditor(sharedpreferences);
        editor.putBoolean("fb_device_token", aBoolean);
        return editor.commit();
    }

    public static String getApAttribute(Context context) {
        SharedPreferences sharedpreferences = getPrefs(context);
        // Defaults to "Y" when unset; only hasApAttribute can tell a stored "Y" from this default.
        return sharedpreferences.getString("ap_attrbute", "Y");
    }

    public static boolean hasApAttribute(Context context) {
        SharedPreferences sharedpreferences = getPrefs(context);
        return sharedpreferences.contains("ap_attrbute");
    }

    /**
     * Returns null when the device id is empty, when the provider returns no cursor or no row, or
     * when the first row's blob is null or empty. Otherwise it decodes the blob, and BitmapFactory
     * returns null if the bytes are not a decodable image.
     */
    public static Bitmap loadIconBitmap(Context context) {
        Bitmap bitmap;
        ContentResolver contentresolver;
        Cursor cursor;
        String s;
        bitmap = null;
        contentresolver = context.getContentResolver();
        s = getDeviceId(context);
        Logger2.info("name_set", (new StringBuilder("imei ")).append(s).toString());
        if (!TextUtils.isEmpty(s)) {
            // Reads the _value column of rows whose _key equals the device id; only the first row
            // is used.
            cursor = contentresolver.query(ProfileContract.CONTENT_URI, new String[]{
                    "_value"}, "_key" + "=?", new String[]{s}, null);
            // The cursor is closed on both branches whenever it is non-null.
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null)
                    cursor.close();
            } else {
                byte blob[] = cursor.getBlob(0);
                if (blob != null && blob.length != 0) {
                    bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                }
                cursor.close();
            }
        }
        return bitmap;
    }

    /**
     * Prefers the telephony device id. If that is null or empty, it uses the Wi-Fi MAC with its
     * colons stripped, so a 17-character six-pair MAC becomes 12 characters. If there is no
     * connection info or MAC, it uses a fixed string.
     */
    public static String getDeviceId(Context context) {
        String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        if (TextUtils.isEmpty(id)) {
            WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifimanager.getConnectionInfo();
            if (wifiinfo != null && wifiinfo.getMacAddress() != null) {
                String mac = wifiinfo.getMacAddress();
                id = mac.replace(":", "");
            } else {
                id = "1234567890";
            }
        }
        // id can still be empty here if the MAC was an empty string; loadIconBitmap checks for
        // that case.
        if (!TextUtils.isEmpty(id)) {
            id = id.replace(".", "");
        }
        return id;
    }

    /**
     * The Sina uid of the signed-in account, kept with its token so the friend list can open
     * after a restart.
     */
    public static boolean saveSinaUid(Context context, String s) {
        SharedPreferences sharedpreferences = getPrefs(context);
        android.content.SharedPreferences.Editor editor = getEditor(sharedpreferences);
        editor.putString("sina_uid", s);
        return editor.commit();
    }

    public static String getSinaUid(Context context) {
        SharedPreferences sharedpreferences = getPrefs(context);
        // Returns null when unset, unlike getNickname. WeiboLoginListener can therefore pass a
        // null uid on to openSinaFriends.
        return sharedpreferences.getString("sina_uid", null);
    }

    public static boolean isFbDeviceToken(Context context) {
        SharedPreferences sharedpreferences = getPrefs(context);
        return sharedpreferences.getBoolean("fb_device_token", false);
    }
}
