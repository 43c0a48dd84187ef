package cn.renvovio.push;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Formatter;

import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.provider.HistoryContract;
import cn.renvovio.setname.AppPrefs;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ### app caller对应中的service服务，主要时push推送到云端
 *
 */
public class PushAppService extends Service {

    final static String logTag = "WifiNet";
    public static boolean running = false;
    private String jsonData = "[]";
    String noPush = "0";
    private String recordIds = "";
    int fileCount = 0;

    public PushAppService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.debug(logTag,"1-read db-record , from apk and status(category=app,no_push=0),isRunning="+ running);
        running = true;
        recordIds = "";
        Logger2.debug(logTag,"2-create the json-data-body from records-above");
        jsonData = buildJsonData();
        //3-push the json-data to cloud-server jsonDat= xxxxxxxx
        Logger2.debug(logTag,"3-push the json-data to cloud-server jsonData= "+jsonData);

        if(TextUtils.isEmpty( jsonData)) {
            running = false;
        }else {
            //推送数据到cloud-server; the records are marked once the server has them
            ShareInfoPostThread shareInfoPostThread = new ShareInfoPostThread
                    (this, getShareInfoServer() + "/sc/api/shareinfo", jsonData, recordIds);
            shareInfoPostThread.start();
            running = false;
        }
        return START_STICKY;
    }

    /**
     * 根据文件类型返回记录的名称（文件夹则返回其中的文件数）
     */
    private String getRecordName(String category, Cursor cursor){
        if ("app".equals(category)) {
            return CommonUtils.decodeBase64(cursor.getString(1)).replace(".apk", "");
        } else if ("image".equals(category)) {
            return DateFormat.format("yyyy/MM/dd kk:mm:ss", cursor.getLong(6)).toString();
        } else if ("audio".equals(category)) {
            return CommonUtils.decodeBase64(cursor.getString(1));
        } else if ("video".equals(category)) {
            return  CommonUtils.decodeBase64( cursor.getString(1));
        } else if ("folder".equals(category)) {
             String path =CommonUtils.decodeBase64( cursor.getString(8));
             fileCount = 0;
             countFiles(new File(path));
            return "" + fileCount;
        } else {
            return CommonUtils.decodeBase64( cursor.getString(1));
        }
    }
    private void countFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i] == null || files[i].isHidden()) {
                continue;
            }
            if (files[i].isDirectory()) {
                countFiles(files[i]);
            } else {
                fileCount++;
            }
        }

    }
    /**
     * only the app have the packagename
     *
     * 构建推送的json格式对象
     */
    private String buildJsonData() {
        JSONObject obj;
        String[] cols = new String[]{"_id", "t1_t2", "c1_g4", "d3_m2", "v2_c1", "d1_id3", "d1_c2",
                "t1_s1", "p2_t1"};

        Cursor c = getContentResolver().query(HistoryContract.CONTENT_URI, cols,
                "d3=? and n4_t1=?",
                new String[]{"0", "0"},  "_id desc");
        if (c == null)
            return "";
        JSONArray array = new JSONArray();
        String category;
        try {
            while (c.moveToNext()) {
                category = c.getString(2);
                obj = new JSONObject();
                obj.put("fm", c.getString(5));
                obj.put("to", AppPrefs.getDeviceId(this));

                if ("app".equals(category) || "image".equals(category) ||
                        "video".equals(category) || "audio".equals(category) || "folder".equals(category)) {
                    obj.put("cg", category);
                } else {
                    obj.put("cg", "other");
                }

                obj.put("an", getRecordName(category,c));
                obj.put("vn", getVersionCode());
                obj.put("ch", CommonUtils.getChannelOrEmpty(this));
                if ("app".equals(category)) {
                    String[] tmp = c.getString(4).split("\\)\\{");
                    if (tmp.length == 2) {
                        obj.put("pn", tmp[1].replace("}", ""));
                    }
                } else {
                    obj.put("pn", getRecordExtra(category,c));
                }
                obj.put("tm", DateFormat.format("yyyy/MM/dd kk:mm:ss", c.getLong(3)).toString());
                String lang = "en";
                if (CommonUtils.isChinese()) {
                    lang = "cn";
                } else if (CommonUtils.isFarsi()) {
                    lang = "fa";
                } else if (CommonUtils.isArabic()) {
                    lang = "ar";
                } else if (CommonUtils.isFrench()) {
                    lang = "fr";
                    // spanish -Español
                } else if (CommonUtils.isSpanish()) {
                    lang = "es";
                }
                obj.put("lg",lang);
                array.put(obj);
                recordIds = recordIds + c.getLong(0) + ",";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }finally{
            c.close();
            c=null;
        }
        if (array.length() == 0) {
            return "";
        } else {
            return array.toString();
        }
    }
    private String getRecordExtra(String category, Cursor c){
        if("image".equals(category)){
            return Formatter.formatFileSize(PushAppService.this, c.getLong(7));
        }else if("audio".equals(category)){
            String title = CommonUtils.decodeBase64(c.getString(8));
            if (title.contains("'")) {
                title = title.replace('\'', '%');
            }
            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"artist"},
                    "_data like ?", new String[]{title}, null);
            if(cursor!=null&&cursor.moveToFirst()){
                String artist = cursor.getString(0);
                cursor.close();
                cursor=null;
                return artist;
            }else{
                if (cursor != null) {
                    cursor.close();
                }
                return "";
            }
        }else if("video".equals(category)){
            return Formatter.formatFileSize(PushAppService.this, c.getLong(7));
        }else if("folder".equals(category)){
            return Formatter.formatFileSize(this,c.getLong(7));
        } else {
            String name = CommonUtils.decodeBase64(c.getString(8));
            int point = name.lastIndexOf('.');
            if (point == -1) {
                return "";
            }
            return name.substring(point + 1);
        }
    }
    /**
     * 推送服务器地址，取自 manifest 的 meta-data SHARE_INFO_SERVER（如 http://127.0.0.1）
     */
    private String getShareInfoServer() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData.getString("SHARE_INFO_SERVER");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(logTag, "no SHARE_INFO_SERVER");
        }
        return null;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    private String getVersionCode() {
        String version = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(logTag, "Unable to determine running i-jetty version");
        }
        return version;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
