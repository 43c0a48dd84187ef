/*
 * Runs at launch: it prepares storage and the app's databases, turns whatever the launching intent
 * shared into a JSON array string, and then decides which screen or background job comes next.
 * onCreate removes old databases, adds a column to the history table, picks the storage root and
 * then builds shareJson, in that order, because shared text, vCards and vCalendars are written
 * into the thumb folder under that root. Each share helper yields one JSONObject with the keys
 * category, file_path, res_name and create_time; some also copy the shared content into a file
 * first. onResume checks storage again, shows the ad image and starts its download, and sometimes
 * starts a share thread. It then either starts the update thread or posts a guide or connect
 * runnable on uiHandler after 2 s, choosing by the saved version code, the nickname and shareJson.
 */
package cn.renvovio.messenger;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import cn.renvovio.BaseActivity;
import cn.renvovio.XenderApplication;
import cn.renvovio.provider.AppDatabaseHelper;
import cn.renvovio.provider.GameKeyDbHelper;
import cn.renvovio.setname.AppPrefs;
import cn.renvovio.sns.WeiboApi;
import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.FileUtil;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.StorageUtil;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.eclipse.jetty.util.IO;
import org.eclipse.jetty.util.log.Log;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mortbay.ijetty.log.AndroidLog;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak", "DefaultLocale" })
public class SplashActivity extends BaseActivity {

    static {
        // This static block runs once, when the class is loaded, so the Jetty system properties
        // and the Android log sink are in place before any instance of this activity is created.
        System.setProperty("org.eclipse.jetty.xml.XmlParser.Validating", "false");
        System.setProperty("org.eclipse.jetty.util.Logger.class", "org.mortbay.ijetty.AndroidLog");
        Log.setLog(new AndroidLog());
    }
    // Set only by startUpdateThread; each call replaces it with a new thread.
    private WebAppInitThread updateThread;
    // Filled in onCreate and left null if the lookup fails; isUpdateNeeded reads its versionCode,
    // so onCreate must have run first.
    PackageInfo packageInfo;
    // Set in onCreate; initStorageRoot and showAdImage read the storage base and the app directory
    // from it.
    XenderApplication app;
    ImageView adImageView;
    // The JSON array string built once from the launching intent, or null when nothing usable was
    // shared; onResume tests it to choose between the guide and the connect runnable.
    String shareJson;
    // Passed to WebAppInitThread and used to post the 2-second delayed runnables.
    Handler uiHandler = new SplashHandler(this);
    public final static File HOME_DIR = new File("/data/data/com.cytavex.multishare/files/home");
    // Reset in onCreate and set only by the back key.
    boolean exitRequested = false;

    // Picks the external MediaStore table from the MIME prefix of an existing file, so
    // "image/jpeg" gives the Images table. A null file, a missing file or an unknown MIME type
    // gives null. A type outside image, video and audio, such as "application/pdf", also leaves
    // the result null.
    private Uri getMediaUri(File file) {
        Uri contentUri = null;
        if (file != null) {
            String mimeType = null;
            // The MIME type is looked up only for a file that exists, so a missing file ends at
            // the null check below.
            if (file.exists()) {
                mimeType = FileUtil.getMimeType(this, file);
            }
            if (mimeType == null) {
                return null;
            } else {
                if (mimeType.startsWith("image")) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if (mimeType.startsWith("video")) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if (mimeType.startsWith("audio")) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
            }
        }
        return contentUri;
    }

    @SuppressLint("SimpleDateFormat")
    private String buildShareJson(Intent intent) {
        if (intent == null) {
            return null;
        }

        final Bundle extras = intent.getExtras();
        final String action = intent.getAction();
        JSONArray array;
        final String type = intent.getType();
        Logger2.info("splash", "type is " + type + " ACTION is " + action);
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        array = new JSONArray();
        // For a single send, a stream extra takes precedence over a text extra.
        if (Intent.ACTION_SEND.equals(action)) {
            // 发送文件
            if (extras.containsKey(Intent.EXTRA_STREAM)) {
                String uri = extras.getParcelable(Intent.EXTRA_STREAM) + "";
                Logger2.info("splash", "single uri is " + uri);
                if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(type)) {
                    return null;
                }
                JSONObject json = null;
                // Media with a file URI is looked up in the MediaStore by path, and media with a
                // content URI is queried directly. A non-media file URI is described from the file
                // itself. A non-media content URI is kept only for vCard and vCalendar types and
                // is dropped otherwise.
                if (isMediaMime(type)) {
                    if (uri.startsWith("file:")) {
                        ContentResolver contentResolver = getContentResolver();
                        json = getMediaJsonByFileUri(contentResolver, uri.replaceFirst("file:", ""));
                    } else if (uri.startsWith("content://")) {
                        ContentResolver contentResolver = getContentResolver();
                        json = queryMediaJson(contentResolver, uri);
                    }
                    if (json != null && json.length() > 0) {
                        array.put(json);
                    }
                } else if (uri.startsWith("file:")) {
                    uri = uri.replaceFirst("file:", "");
                    json = getFileJson(uri);
                    if (json != null && json.length() > 0) {
                        array.put(json);
                    }
                } else if (uri.startsWith("content://")) {
                    // The content is read through the resolver and saved as a file in the thumb
                    // folder, and that file is what gets described.
                    if ("text/x-vcard".equalsIgnoreCase(type)) {
                        json = saveVcard(uri);// 这边做特殊处理
                        if (json != null && json.length() > 0) {
                            array.put(json);
                        }
                    }
                    if ("text/x-vcalendar".equalsIgnoreCase(type)) {
                        json = saveVcalendar(uri);// 这边做特殊处理
                        if (json != null && json.length() > 0) {
                            array.put(json);
                        }
                    }
                }
            } else if (extras.containsKey(Intent.EXTRA_TEXT)) {

                // A text share is saved as a .txt document whose file name comes from the subject.
                String subject = extras.getString(Intent.EXTRA_SUBJECT);
                Logger2.info("splash", "EXTRA_TEXT is ---subject=" + subject);

                String msg = "";
                // 处理email string中特殊字符
                if (type.equals("message/rfc822")) {
                    String bundle = extras.toString();
                    try {
                        msg = bundle.substring(bundle.indexOf(".TEXT=") + 6, bundle.indexOf(", android"));
                    } catch (Exception e) {
                        msg = "";
                    }
                } else {
                    msg = extras.getString(Intent.EXTRA_TEXT);
                    Logger2.info("splash", "-----msg is=" + msg + "---subject=" + subject);
                }

                msg = msg == null ? "" : msg;
                // An empty subject falls back to the shared_text resource. For the subject "分享",
                // the text between the first "#" and the first "#：" is used: "a#Title#：b" gives
                // "Title". If the first "#" is the one in "#：", substring throws and the subject
                // stays as it was.
                if (TextUtils.isEmpty(subject)) {
                    subject = getString(R.string.shared_text);
                } else if ("分享".equalsIgnoreCase(subject)) {// for html link
                    if (msg.indexOf("#") != -1 && msg.indexOf("#：") != -1) {
                        try {
                            subject = msg.substring(msg.indexOf("#") + 1, msg.indexOf("#："));
                        } catch (Exception e) {
                        }
                    }
                }
                // Subject "Note" at 14:05 gives "Note(14-05).txt"; the same subject shared again
                // in the same minute names the same file, which saveDocument overwrites.
                subject = subject
                        + "("
                        + new SimpleDateFormat("HH-mm").format(new Date(System.currentTimeMillis()))
                        + ").txt";
                // saveDocument returns null for empty text, so an empty message adds nothing to
                // the array.
                JSONObject json = saveDocument(msg, subject);
                Logger2.info("splash", "json is " + json);
                if (json != null && json.length() > 0) {
                    array.put(json);
                }
                Logger2.info("splash", "EXTRA_TEXT is " + msg);
            }
        } else {// 发送多个文件
            if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                if (extras.containsKey(Intent.EXTRA_STREAM)) {
                    // Unlike the single send there is no MIME check here: file URIs go through
                    // getFileJson and content URIs through queryMediaJson. Null entries and other
                    // schemes are skipped.
                    ArrayList<Parcelable> list = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
                    JSONObject json = null;
                    for (Parcelable p : list) {
                        json = null;
                        Logger2.info("splash", "uri is " + p);
                        if (p != null) {
                            if (p.toString().startsWith("file:")) {
                                json = getFileJson(p.toString().replaceFirst("file:", ""));
                            } else if (p.toString().startsWith("content://")) {
                                ContentResolver contentResolver = getContentResolver();
                                json = queryMediaJson(contentResolver, p.toString());
                            }
                            if (json != null && json.length() > 0) {
                                array.put(json);
                            }
                        }
                    }
                }
            } else if ("cn.priredor.action.SHARE_RES_FROM".equals(action)) {
                // 快应用市场分享应用过来了
                if (extras.containsKey("b")) {
                    // Extra "b" holds a package name. The attached streams are handled as in a
                    // multiple send, with a missing list treated as empty, and then the installed
                    // package's own APK is added.
                    final String packageName = extras.getString("b");
                    ArrayList<Parcelable> list = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
                    if (list == null) list = new ArrayList<Parcelable>();
                    JSONObject json = null;
                    for (Parcelable p : list) {
                        json = null;
                        Logger2.info("splash", "uri is " + p);
                        if (p != null) {
                            if (p.toString().startsWith("file:")) {
                                json = getFileJson(p.toString().replaceFirst("file:", ""));
                            } else if (p.toString().startsWith("content://")) {
                                ContentResolver contentResolver = getContentResolver();
                                json = queryMediaJson(contentResolver, p.toString());
                            }
                            if (json != null && json.length() > 0) {
                                array.put(json);
                            }
                        }
                    }
                    try {
                        // An unknown package only logs the exception, so the array keeps just the
                        // attached streams.
                        ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, 0);
                        // getFileJson fills in the label, the package name and the version when
                        // the file's category is "app"; the market_app flag "1" marks this entry
                        // apart from the attached streams.
                        json = getFileJson(info.sourceDir);
                        if (json != null) {
                            try {
                                json.put("market_app", "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            array.put(json);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Logger2.info("splash", "array is " + array.toString());
        // An empty array becomes null so that callers can test the result with TextUtils.isEmpty.
        if (array.length() == 0) {
            array = null;
        }
        return array != null ? array.toString() : null;
    }

    // Queries a content URI for its data path, MIME type, display name and modification date, and
    // uses only the first row. The column indexes follow the projection order: 0 is DATA, 1 is
    // MIME_TYPE, 2 is DISPLAY_NAME and 3 is DATE_MODIFIED. A null resolver, an empty URI, a null
    // cursor or no rows gives null.
    private JSONObject queryMediaJson(ContentResolver contentResolver, String uri) {
        if (contentResolver == null) {
            return null;
        }
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        Cursor cursor = contentResolver.query(Uri.parse(uri), new String[] {
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED, },
                null, null, null);
        if (cursor == null) {
            return null;
        }
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        JSONObject json = new JSONObject();
        // An exception here leaves the object partly filled, and that object is still returned;
        // the cursor is closed in every case by the finally block.
        try {
            json.put("category", CommonUtils.getFileCategory(cursor.getString(1)));
            json.put("file_path", cursor.getString(0));
            json.put("res_name", cursor.getString(2));
            json.put("create_time", cursor.getLong(3));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return json;
    }

    // Reads the APK archive itself rather than an installed package. The label plus ".apk" becomes
    // res_name, so the label "Notes" gives "Notes.apk", and the file name is used when there is no
    // label. When the archive can't be parsed, the object is left as it is.
    private void fillApkInfo(Context context, String filePath, JSONObject json)
            throws JSONException {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        String apkName = null;
        PackageManager manager = context.getPackageManager();
        PackageInfo info = manager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            final ApplicationInfo appInfo = info.applicationInfo;
            if (appInfo != null) {
                apkName = String.valueOf(appInfo.loadLabel(manager));
                apkName += ".apk";
            }
            json.put("res_name", TextUtils.isEmpty(apkName) ? new File(filePath).getName()
                    : apkName);
            json.put("package_name", info.packageName);
            json.put("version", info.versionCode);
            Logger2.info("splash", "apk info json is " + json.toString());
        }
    }

    // Turns a path taken from a file URI into a media JSON object. The path is percent-decoded,
    // and getMediaUri picks the table, which returns null for missing or non-media files. The
    // MediaStore row supplies the MIME type and display name, while path and time come from the
    // file.
    private JSONObject getMediaJsonByFileUri(ContentResolver contentResolver, String fileUrl) {
        if (contentResolver == null) {
            return null;
        }
        if (TextUtils.isEmpty(fileUrl)) {
            return null;
        }
        JSONObject json = new JSONObject();
        String mediaPath = null;
        try {
            // Percent escapes are decoded, so "%20" becomes a space; URLDecoder also turns '+'
            // into a space.
            mediaPath = URLDecoder.decode(fileUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger2.info("splash", "getMediaJsonByFileUri mediaPath " + mediaPath);
        if (TextUtils.isEmpty(mediaPath)) {
            return null;
        }
        File file = new File(mediaPath);
        Uri uri = getMediaUri(file);
        if (uri == null) {
            json = null;
        } else {
            String filePath = file.getAbsolutePath();
            // Each single quote becomes the LIKE wildcard %, so the quoted literal in the
            // selection stays well formed: "it's.jpg" is matched as "it%s.jpg".
            filePath = filePath.contains("'") ? filePath.replace('\'', '%') : filePath;
            Cursor cursor = contentResolver.query(uri, new String[] {
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DISPLAY_NAME, },
                    MediaStore.MediaColumns.DATA + " like '" + filePath + "'", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                try {
                    json.put("category", CommonUtils.getFileCategory(cursor.getString(0)));
                    json.put("file_path", file.getAbsolutePath());
                    json.put("res_name", cursor.getString(1));
                    json.put("create_time", file.lastModified());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            } else {
                // not found in the media store: describe the file itself
                try {
                    json.put("category",
                            CommonUtils.getFileCategory(FileUtil.getMimeType(this, file)));
                    json.put("file_path", file.getAbsolutePath());
                    json.put("res_name", file.getName());
                    json.put("create_time", file.lastModified());
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return json;
    }

    /**
     * Shows the ad image (channel + "_cn.jpg" or "_en.jpg" in the app directory) if present
     * and starts the background download.
     * */
    private void showAdImage() {
        // The channel "abc" in a Chinese locale gives appDirPath + "/abc_cn.jpg".
        adImageView = (ImageView) findViewById(R.id.splash_ad_imgv);
        String channel = CommonUtils.getChannelOrEmpty(this);
        String path;
        if (CommonUtils.isChinese()) {
            path = app.appDirPath + "/" + channel + "_cn.jpg";
        } else {
            path = app.appDirPath + "/" + channel + "_en.jpg";
        }
        File adFile = new File(path);
        // Without the file, the view keeps whatever background the layout set. The download thread
        // starts either way, so an image fetched now is shown only when showAdImage runs again.
        if (adFile.exists()) {
            Drawable d = BitmapDrawable.createFromPath(path);
            adImageView.setBackgroundDrawable(d);
        }

        new BackgroundDownloadThread(SplashActivity.this).start();
    }

    // Tests writability by creating storage_test.txt in the directory, or by canWrite when that
    // file already exists. A file it creates is marked for deletion on exit. An IOException counts
    // as not writable. An empty dir resolves to a file at the filesystem root, as java.io.File
    // does with an empty parent.
    private boolean isDirWritable(String dir) {
        File testFile = new File(dir, "storage_test.txt");
        boolean writable = false;
        if (!testFile.exists()) {
            try {
                writable = testFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            testFile.deleteOnExit();
        } else {
            writable = testFile.canWrite();
        }
        return writable;
    }

    final void setDeviceName() {
        // A saved nickname is kept; the device name only stands in for a missing one.
        if (!TextUtils.isEmpty(AppPrefs.getNickname(this))) {
            return;
        }
        // Spaces are removed from the manufacturer, so "A B" gives "AB", and an empty manufacturer
        // leaves the nickname "Sharer".
        String androidId = Build.MANUFACTURER.replace(" ", "");
        String nickname = "Sharer";
        if (!TextUtils.isEmpty(androidId)) {
            nickname = androidId;
        }
        AppPrefs.saveNickname(this, nickname);
    }

    // Only the prefix is checked: "image/png" gives true, while "text/plain" and null give false.
    private boolean isMediaMime(String mime) {
        if (mime == null) {
            return false;
        } else if (mime.startsWith("audio")) {
            return true;
        } else if (mime.startsWith("image")) {
            return true;
        } else if (mime.startsWith("video")) {
            return true;
        }
        return false;
    }

    // Describes a local file: the path is percent-decoded and the file must exist. The category
    // comes from the file's MIME type. For the "app" category, fillApkInfo supplies res_name,
    // package_name and version; otherwise the file name is used. An empty path, a missing file or
    // a JSONException gives null.
    private JSONObject getFileJson(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        String fileUro = null;
        try {
            fileUro = URLDecoder.decode(filePath, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger2.info("splash", "getJsonByFileUri filePath " + fileUro);
        if (TextUtils.isEmpty(fileUro)) {
            return null;
        }
        File file = new File(fileUro);
        if (file.exists()) {
            Logger2.info("splash", "getJsonByFileUri file " + file.getAbsolutePath());
            String category;
            try {
                category = FileUtil.getMimeType(this, file);
                category = CommonUtils.getFileCategory(category);
                final String fullPath = file.getAbsolutePath();
                JSONObject json = new JSONObject();
                json.put("category", category);
                json.put("file_path", fullPath);
                json.put("create_time", file.lastModified());
                if ("app".equals(category)) {
                    fillApkInfo(this, fullPath, json);
                } else {
                    json.put("res_name", file.getName());
                }
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 初始化存储根路径
     * */
    private boolean initStorageRoot() {
        String root = "";
        String sInternalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        boolean bExternalStroageAvailable = false;
        final Map<String, Boolean> volumes = CommonUtils.getVolumes(this);
        boolean usingDefaultRoot = false;
        if (volumes != null && volumes.size() > 0) {
            bExternalStroageAvailable = true;
            String sExternalStorageRoot = "";
            // With one volume, its key is the root. With more, only the first two entries in the
            // map's iteration order are read: an entry whose value is true sets the external
            // candidate, and an entry whose value is false sets root.
            switch (volumes.size()) {
            case 1:
                root = "";
                for (Map.Entry<String, Boolean> entry : volumes.entrySet()) {
                    root = entry.getKey();
                }
                break;
            default:
                int index = 0;
                for (Map.Entry<String, Boolean> entry : volumes.entrySet()) {
                    if (index > 1) {
                        break;
                    }
                    String key = entry.getKey();
                    if (entry.getValue()) {
                        sExternalStorageRoot = key;
                    } else {
                        root = key;
                    }
                    index++;

                }
                // Example: for {"/mnt/sdcard"=false, "/mnt/ext"=true} with both writable, root
                // ends as "/mnt/ext". If "/mnt/ext" is not writable, root stays "/mnt/sdcard" and
                // usingDefaultRoot is set. If root itself is not writable, the primary external
                // directory replaces it first.
                if (!isDirWritable(root)) {
                    usingDefaultRoot = true;
                    root = sInternalStorageRoot;
                }
                if (!isDirWritable(sExternalStorageRoot)) {
                    usingDefaultRoot = true;
                } else {
                    root = sExternalStorageRoot;
                }
                break;
            }
        } else {
            // With no volumes reported, the primary external directory is used, and storage counts
            // as available only when it is mounted.
            root = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (CommonUtils.isExternalStorageMounted()) {
                bExternalStroageAvailable = true;
            }
        }

        Logger2.info("splash", "root is " + root);
        // switchUser runs when no storage base is saved or when a fallback root was taken;
        // otherwise the saved setup is reused through initialize.
        if (TextUtils.isEmpty(app.getStorageBase()) || usingDefaultRoot) {
            app.switchUser(root);
        } else {
            app.initialize();
        }

        return bExternalStroageAvailable;
    }

    final String getInviteText() {
        // Math.random() is in [0, 1), so the key is one of sns_invite_y0 to sns_invite_y9, and
        // each of those ten strings must exist as a resource.
        String key = "sns_invite_y" + (int) (10 * Math.random());
        return this.getString(CommonUtils.getResourceId(this, "string", key));
    }

    // Downloads the channel's ad image into the app directory. It returns 1 when the body was
    // written and -1 on every other outcome, including when there is nothing new to fetch. The
    // connect timeout is 10 s, and no read timeout is set.
    final int downloadAd() {
        String channel = CommonUtils.getChannelOrEmpty(this);
        String urlStr = null;
        String saveUrl = null;
        if (CommonUtils.isChinese()) {
            urlStr = "http://www.ads.example/ad/" + channel + "_cn.jpg";
            saveUrl = "/" + channel + "_cn.jpg";
        } else {
            urlStr = "http://www.ads.example/ad/" + channel + "_en.jpg";
            saveUrl = "/" + channel + "_en.jpg";
        }
        String path = ((XenderApplication) this.getApplication()).appDirPath + saveUrl;
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        Logger2.info("splash", "time=" + System.currentTimeMillis() + ",urlStr=" + urlStr);

        URL url = null;
        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            Logger2.error("splash", "@app_change url MalformedURLException :" + e);
            return -1;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            Logger2.error("splash", "@app_change openConnection IOException :" + e);
            return -1;
        }
        conn.setConnectTimeout(10000);
        conn.setRequestProperty("Connection", "close");
        try {
            // A connect failure is only printed; getResponseCode then raises its own IOException,
            // and that path returns -1.
            conn.connect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger2.error("splash", "@app_change getResponseCode response code is not "
                        + HttpURLConnection.HTTP_OK);
                return -1;
            }
        } catch (IOException e) {
            Logger2.error("splash", "@app_change getResponseCode IOException " + e);
            return -1;
        }

        byte[] buf = new byte[2048];
        InputStream is = null;
        OutputStream os = null;
        int count;
        try {
            long fileSize = 0;
            try {
                // A missing Content-Length makes Long.valueOf throw NumberFormatException, which
                // leaves fileSize at 0, so the method returns -1 without reading the body.
                fileSize = Long.valueOf(conn.getHeaderField("Content-Length"));
            } catch (NumberFormatException e) {

            }
            Logger2.info("splash", "fileSize is " + fileSize);
            if (fileSize <= 0) {
                return -1;
            }
            File file = new File(path);
            if (file.exists()) {
                // The local file counts as already downloaded when its length equals the header: a
                // local 34567 bytes against a Content-Length of 34567 returns -1 without reading
                // the body.
                if (file.length() == fileSize) {
                    return -1;
                }
            }
            if (!StorageUtil.hasEnoughSpace(getApplicationContext(), fileSize)) {
                return -1;
            }
            is = conn.getInputStream();
            if (is == null) {
                return -1;
            }
            try {
                if (!file.exists()) {
                    // 先创建目录
                    File dir = file.getParentFile();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        Logger2.error("file", "createNewFile failure");
                        return -1;
                    }
                }
                if (file.canWrite()) {
                    // FileOutputStream truncates the file, so an earlier file of a different
                    // length is replaced completely.
                    os = new FileOutputStream(file);
                } else {
                    Logger2.error("splash", "current file can not write!");
                    return -1;
                }
            } catch (FileNotFoundException e) {
                Logger2.error("splash", "@history new FileOutputStream FileNotFoundException :" + e);
                return -1;
            }
            // If a write fails partway, the file's length no longer matches Content-Length, so the
            // next call downloads it again.
            while ((count = is.read(buf)) != -1) {
                try {
                    os.write(buf, 0, count);
                } catch (IOException ex) {
                    Logger2.error("splash", "@history os write IOException :" + ex);
                    return -1;
                }
            }
            return 1;
        } catch (IOException e) {
            Logger2.error("splash", "@history out IOException is " + e);
            return -1;
        } finally {
            // This finally covers every return after the response check, so the streams are closed
            // and the connection dropped on success and failure alike.
            IO.close(os);
            IO.close(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // Probes for column d1_l8 with a select. An SQLException means the column is absent, so it is
    // added and set to 0 in the existing rows. The readable handle is closed before the writable
    // one is opened. Errors from ALTER and all other exceptions are ignored.
    private void upgradeHistoryTable() {
        AppDatabaseHelper dbh = new AppDatabaseHelper(this);
        SQLiteDatabase db = null;
        try {
            db = dbh.getReadableDatabase();
            db.execSQL("select d1_l8 from history");
        } catch (SQLException e) {
            if (db != null) {
                db.close();
            }
            db = dbh.getWritableDatabase();
            try {
                db.execSQL("ALTER TABLE history ADD d1_l8 int(1)");
                db.execSQL("UPDATE history SET d1_l8 =0");
            } catch (Exception e2) {
            }
        } catch (Exception e3) {
        } finally {
            if (db != null) {
                db.close();
            }
            dbh.close();
        }
    }

    private void applyHtcWorkaround() {
        // The match is case-insensitive on the brand. onResume calls this only on the update path.
        if (Build.BRAND.toLowerCase().contains("htc")) {
            AppPrefs.saveApAttribute(this, "X");
        }
    }

    // Saves vCard text from a content URI as a .vcf in the thumb folder and describes it. A URI
    // containing "as_multi_vcard" gets a "mVcards_" timestamp name, and text without "FN" gets a
    // "mVcard_" one. Otherwise the name comes from the FN line. In the pattern, kk is the hour
    // 1–24, so midnight is written 24. Any exception gives null.
    public JSONObject saveVcard(String uri) {
        try {
            String vcardContent = readContentAsString(uri);
            if (TextUtils.isEmpty(vcardContent)) {
                return null;
            }
            String cardName = null;
            String STORAGE_PATH = null;

            Logger2.info("splash", "vcard content=" + vcardContent);
            if (uri.contains("as_multi_vcard")) {
                cardName = "mVcards_"
                        + new SimpleDateFormat("yyyyMMdd_kkmmss").format(new Date());
            } else {
                if (vcardContent.indexOf("FN") == -1) {
                    cardName = "mVcard_"
                            + new SimpleDateFormat("yyyyMMdd_kkmmss").format(new Date());
                } else {
                    // Skipping "FN" and the one character after it, the name runs to the end of
                    // that line: "FN:Ann Lee\n" gives "Ann Lee". readContentAsString has already
                    // turned line ends into "\n".
                    cardName = vcardContent.substring(vcardContent.indexOf("FN") + 3);
                    cardName = cardName.substring(0, cardName.indexOf("\n"));

                    // clean cardName string
                    if (cardName.contains("CHARSET")) {
                        // cardName no longer holds a newline here, so the text after the first ':'
                        // is taken. "FN;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:=41=6E=6E" gives
                        // "=41=6E=6E", which decodes to "Ann".
                        if (cardName.indexOf("\n") != -1)
                            cardName = cardName.substring(cardName.indexOf(":") + 1,
                                    cardName.indexOf("\n"));
                        else
                            cardName = cardName.substring(cardName.indexOf(":") + 1);

                        cardName = decodeQuotedPrintable(cardName);
                    }

                }
            }
            STORAGE_PATH = ((XenderApplication) this.getApplication()).thumbDirPath + File.separator
                    + cardName + ".vcf";
            Logger2.info("splash", "vcard storage_path=" + STORAGE_PATH);
            STORAGE_PATH = new String(STORAGE_PATH.getBytes());
            // The name comes from shared data, so a path that resolves outside the thumb folder,
            // such as one built from "../x", returns null before anything is written.
            if (!isInsideDir(((XenderApplication) this.getApplication()).thumbDirPath,
                    new File(STORAGE_PATH))) {
                return null;
            }

            // An existing file with the same name is overwritten.
            FileOutputStream fileOutputStream = new FileOutputStream(STORAGE_PATH);
            fileOutputStream.write(vcardContent.getBytes());
            fileOutputStream.flush();
            fileOutputStream.close();
            if (!TextUtils.isEmpty(STORAGE_PATH)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("file_path", STORAGE_PATH);
                    json.put("category", "vcard");
                    json.put("res_name", cardName + ".vcf");
                    json.put("create_time", new File(STORAGE_PATH).lastModified());
                } catch (JSONException e) {
                    Logger2.error("splash", "vcard json " + e);
                }
                return json;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Writes the text, encoded with the platform default charset, to name in the thumb folder. Any
    // existing file is overwritten, and the result is described with category "doc". Empty content
    // or name, a path outside the folder, or an I/O or JSON error gives null.
    public JSONObject saveDocument(String content, String name) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String STORAGE_PATH = ((XenderApplication) this.getApplication()).thumbDirPath
                + File.separator + name;
        try {
            File file = new File(STORAGE_PATH);
            if (!isInsideDir(((XenderApplication) this.getApplication()).thumbDirPath, file)) {
                return null;
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream output = new FileOutputStream(file);
            output.write(content.getBytes());
            output.flush();
            output.close();

            if (!TextUtils.isEmpty(STORAGE_PATH)) {
                JSONObject json = new JSONObject();
                json.put("file_path", STORAGE_PATH);
                json.put("category", "doc");
                json.put("res_name", name);
                json.put("create_time", file.lastModified());
                return json;
            }
        } catch (FileNotFoundException ex) {
            Logger2.error("EX", "---" + ex);
        } catch (IOException ex) {
            Logger2.error("EX", "---" + ex);
        } catch (JSONException e) {
            Logger2.error("EX", "---" + e);
        }
        return null;
    }

    // Canonical paths resolve ".." and symbolic links before the prefix test. The trailing
    // separator on base keeps "/a/thumb2/x" from passing as inside "/a/thumb".
    private static boolean isInsideDir(String dirPath, File file) throws IOException {
        String base = new File(dirPath + File.separator).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    public void startUpdateThread() {
        // Each call starts a new thread that reports through uiHandler.
        updateThread = new WebAppInitThread(this, uiHandler);
        updateThread.start();
    }

    // Reads a content URI as UTF-8 text. readLine drops each line end and "\n" is appended, so
    // "a\r\nb" becomes "a\nb\n". An exception anywhere before the end gives "", because result is
    // set only after the loop finishes.
    public String readContentAsString(String uri) {
        ContentResolver contentResolver = getContentResolver();
        AssetFileDescriptor afd = null;
        FileInputStream fis = null;
        String result = "";
        try {
            afd = contentResolver.openAssetFileDescriptor(Uri.parse(uri), "r");
            fis = afd.createInputStream();
            byte[] data = new byte[(int) Math.max(0, afd.getDeclaredLength())];

            StringBuffer ret = new StringBuffer();
            BufferedReader br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            String line = null;
            while ((line = br.readLine()) != null) {
                ret.append(line + "\n");
            }

            result = ret.toString();
        } catch (Exception e) {
        } finally {
            IO.close(fis);
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    public boolean isUpdateNeeded() {
        int runningApkVersionCode = packageInfo.versionCode;
        int savedVersionCode = AppPrefs.getVersionCode(this);

        Logger2.info("splash", "isUpdateNeeded  runningApkVersionCode=" + runningApkVersionCode
                + ",savedVersionCode=" + savedVersionCode);

        // Running code 30 against a saved 28 gives true; equal codes give false.
        return runningApkVersionCode > savedVersionCode;

    }

    // Decodes quoted-printable text. Soft breaks "=\n" are removed and '_' becomes a space. Each
    // "=XY" hex pair becomes one byte, and the bytes are read as UTF-8: "Hi_there=21" gives "Hi
    // there!". Characters outside ASCII turn into '?' when encoded as US-ASCII.
    public String decodeQuotedPrintable(String value) {
        if (value == null) {
            return "";
        }

        String encodedString = "";
        try {
            encodedString = value.replaceAll("=\n", "");
            byte[] bytes = encodedString.getBytes("US-ASCII");
            if (bytes == null) {
                return "";
            }
            for (int i = 0; i < bytes.length; i++) {
                byte b = bytes[i];
                if (b == '_') {
                    bytes[i] = ' ';
                } else {
                    bytes[i] = b;
                }
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i];
                if (b == '=') {
                    try {
                        // Both characters after '=' are consumed even when they aren't hex, so
                        // "=ZZ" is dropped. A '=' too near the end throws
                        // ArrayIndexOutOfBoundsException, which is caught, so the rest is skipped.
                        int u = Character.digit((char) bytes[++i], 16);
                        int l = Character.digit((char) bytes[++i], 16);
                        if (u == -1 || l == -1) {
                            continue;
                        }
                        // ByteArrayOutputStream.write keeps only the low 8 bits, so the pair value
                        // 0..255 becomes one byte.
                        buffer.write((char) ((u << 4) + l));

                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                } else {
                    buffer.write(b);
                }
            }
            encodedString = new String(buffer.toByteArray(), "UTF-8");
        } catch (Exception e) {
            encodedString = "";
            e.printStackTrace();
        }
        return encodedString;
    }

    /**
     * Deletes the existing databases when the saved version code is 21 or lower.
     */
    public void deleteOldDatabases() {
        try {
            File dir = new File(getFilesDir().getParentFile(), "databases");
            File[] dirs = null;
            // The guard needs both the directory and a saved version code of 21 or lower; every
            // entry in the directory is then passed to delete. onCreate calls this before
            // upgradeHistoryTable.
            if (dir.exists() && AppPrefs.getVersionCode(this) <= 21) {
                dirs = dir.listFiles();
                for (File file : dirs) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            Logger2.error("splash", "deleteDB e = " + e);
        }
    }

    public JSONObject saveVcalendar(String uri) {
        try {
            String vCalendar = null;
            String calendar_name = null;
            String STORAGE_PATH = null;

            // save vCalendar
            vCalendar = readContentAsString(uri);
            Logger2.info("splash", "vcs vCalendar=" + vCalendar);

            if (TextUtils.isEmpty(vCalendar)) {
                return null;
            }

            // After "SUMMARY" and an optional ';', the text up to the next ':' is taken as the
            // parameter list, and the rest of that line as the name. Example:
            // "SUMMARY;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:=E4=BC=9A\n" gives the name
            // "=E4=BC=9A", which is then decoded. Any parse exception makes the whole method
            // return null.
            String str = vCalendar.substring(vCalendar.indexOf("SUMMARY") + 7);
            // encode must equal "ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8", ignoring case, for
            // decoding to happen; the same parameters in another order leave the name undecoded.
            String encode = str.substring(str.startsWith(";") ? 1 : 0, str.indexOf(":"));
            calendar_name = str.substring(str.indexOf(":") + 1, str.indexOf("\n"));
            Logger2.info("splash", "vcs calendar_name=" + calendar_name);

            if (encode.equalsIgnoreCase("ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8")) {
                calendar_name = decodeQuotedPrintable(calendar_name);
                Logger2.info("splash", " encode calendar_name=" + calendar_name);
            }

            // The name comes from the shared text, so isInsideDir below rejects a path that leaves
            // the thumb folder; an existing .vcs with that name is overwritten.
            STORAGE_PATH = ((XenderApplication) this.getApplication()).thumbDirPath
                    + File.separator + calendar_name + ".vcs";
            Logger2.info("splash", "vcs storage_path=" + STORAGE_PATH);

            File file = new File(STORAGE_PATH);
            if (!isInsideDir(((XenderApplication) this.getApplication()).thumbDirPath, file)) {
                return null;
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(vCalendar.getBytes());
            fileOutputStream.flush();
            fileOutputStream.close();
            if (!TextUtils.isEmpty(STORAGE_PATH)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("file_path", STORAGE_PATH);
                    json.put("category", "vcs");
                    json.put("res_name", calendar_name + ".vcs");
                    json.put("create_time", new File(STORAGE_PATH).lastModified());
                } catch (JSONException e) {
                    Logger2.error("splash", "vcs json " + e);
                }
                return json;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Copies the raw gamekey resource into the app's databases directory under
    // GameKeyDbHelper.DATABASE_NAME, replacing any file already there. The directory is created
    // first if it is missing. Exceptions are only logged.
    public void copyDatabase() {
        try {
            // Read the db from res/raw
            File dir = new File(getFilesDir().getParentFile(), "databases");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File db = new File(dir, GameKeyDbHelper.DATABASE_NAME);
            FileOutputStream fOut = new FileOutputStream(db);
            InputStream dbInputStream = getResources().openRawResource(R.raw.gamekey);
            byte[] b = new byte[1024];
            int count = 0;
            while ((count = dbInputStream.read(b)) != -1) {
                fOut.write(b, 0, count);
            }
            fOut.flush();
            fOut.close();
            dbInputStream.close();

        } catch (Exception e) {
            Logger2.error("splash", "copyDB e = " + e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spash_activity_layout);
        // Push and analytics calls are made from the activity lifecycle: here the push agent is
        // started, and onResume and onPause pair the analytics calls.
        PushAgent.getInstance(this).onAppStart();
        exitRequested = false;
        setProgressBarVisibility(true);
        try {
            // On failure packageInfo stays null, and isUpdateNeeded in onResume reads it.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error("splash", "Unable to determine running i-jetty version");
        }

        app = (XenderApplication) this.getApplication();
        // Old databases are removed first, so the history-table probe then runs against the
        // database that remains.
        deleteOldDatabases();
        upgradeHistoryTable();
        // The share payload is built once, from the launching intent, before onResume starts any
        // thread that may use shareJson. Shared text, vCards and vCalendars are saved in the
        // thumb folder, so the storage root is set first.
        initStorageRoot();
        shareJson = buildShareJson(getIntent());
        // WeiboApi's static fields are shared, and the access token is loaded from storage so that
        // later share code can read both.
        WeiboApi.weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
                "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
        WeiboApi.accessToken = AccessTokenKeeper.readAccessToken(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed, because the method returns true; only back acts, by setting the
        // flag and finishing.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            exitRequested = true;
            finish();
            break;

        default:
            break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page end and pause calls here balance the page start and resume calls in onResume.
        MobclickAgent.onPageEnd("SplashActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟
        MobclickAgent.onPageStart("SplashActivity");
        MobclickAgent.onResume(this);
        // Storage is checked again on every resume; with none available, a toast is shown and the
        // activity finishes before any thread starts.
        if (!initStorageRoot()) {
            Toast.makeText(this, R.string.no_active_storage_device, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        showAdImage();
        // In a Chinese locale this fires when the millisecond clock ends in 9, which is about one
        // resume in ten.
        if (CommonUtils.isChinese() && System.currentTimeMillis() % 10 == 9) {
            Logger2.debug("splash", "5-push weiBo begin...");
            new SplashShareThread(this).start();
            Logger2.debug("splash", "6-push weiBo end...");
        }

        // A running version code above the saved one starts the update thread instead of posting a
        // runnable.
        if (isUpdateNeeded()) {
            Logger2.info("splash", "------isUpdateNeeded---");

            startUpdateThread();
            applyHtcWorkaround();
        } else {
            if (TextUtils.isEmpty(AppPrefs.getNickname(this)) && TextUtils.isEmpty(shareJson)) {
                // With no saved nickname the guide runs; otherwise, or with something shared (as
                // after an upgrade), the connect runnable runs. Either way it happens after 2 s on
                // uiHandler.
                uiHandler.postDelayed(new SplashGuideRunnable(this), 2000);
            } else {
                // setDeviceName only fills in a missing nickname, so a saved one is kept before
                // the connect runnable runs.
                setDeviceName();
                uiHandler.postDelayed(new SplashConnectRunnable(this), 2000);
            }
        }
    }
}
