/*
 * Downloads shared files and whole folders over HTTP from a peer on port 6789, writes them to
 * local storage, and reports progress to registered listeners. Items enter through enqueueFile or
 * enqueueFolder, which set status 0, notify listeners and start a worker only while the matching
 * thread counter is below 1. downloadFile and downloadFolder stream the data, setting status 1
 * when writing begins. Both return 1 for success, -1 for a general failure, -2 for lack of space
 * and -3 for an unwritable target. The queues, counters and single CountListener are guarded by
 * the instance lock, while the ItemListener list has its own lock.
 */
package cn.renvovio.messenger.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Handler;
import android.text.TextUtils;

import cn.renvovio.XenderApplication;
import cn.renvovio.messenger.R;
import cn.renvovio.messenger.model.MediaInfo;
import cn.renvovio.messenger.util.MediaScanner;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.ResourceItem;
import cn.renvovio.messenger.util.StorageUtil;
import cn.renvovio.messenger.util.UniqueFileUtil;
import cn.renvovio.provider.HistoryContract;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadManager {
    private static DownloadManager instance = null;
    Activity activity;
    CountListener listener;

    private DownloadManager(Activity activity) {
        this.activity = activity;
    }

    private ArrayList listeners = new ArrayList();

    /**
     * The Activity from the first call is kept for the life of the instance and later arguments
     * are ignored, so the content resolver, dialogs and analytics reports all use that first
     * Activity.
     */
    public synchronized static DownloadManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new DownloadManager(activity);
        }
        return instance;
    }

    /**
     * Entries are compared with contains, so duplicate rejection depends on how ResourceItem
     * defines equality; completedItems is only read here, in enqueueFile.
     */
    ArrayList fileQueue = new ArrayList();
    ArrayList completedItems = new ArrayList();
    ArrayList folderQueue = new ArrayList();

    /**
     * Each counter goes from 0 to 1 in its enqueue method, which starts a new worker only while
     * the count is below 1.
     */
    int fileThreadCount = 0;
    int folderThreadCount = 0;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the manager.
     */
    Handler handler = new Handler();

    /**
     * Updates the history row whose _id equals id with the given column values.
     */
    void updateRecord(ContentValues values, long id) {
        activity.getContentResolver().update(HistoryContract.CONTENT_URI, values,
                "_id=" + id, null);
    }

    private void scanMedia(File output) {
        try {
            // A result of 1 is only logged; any exception from the scanner is logged and swallowed
            // so a finished download is never failed by scanning.
            int result = MediaScanner.scanFile(output, activity.getApplicationContext());
            if (result == 1) {
                Logger2.info("down_manager", "Re-run-media-scanner, File is ["
                        + output.getName() + "]");
            }
        } catch (Exception e) {
            Logger2.error("down_manager",
                    "MediaFileScanner.sanning(output, androidContext) , output=" + output);
        }
    }

    /**
     * Builds a GET URL from the peer address and the encoded remote path, checks for a 200
     * response, a positive Content-Length and enough free space, then streams the body into a new
     * file at item.path, updating speed and progress as it goes.
     */
    final int downloadFile(ResourceItem item) {
        String filePath = item.remotePath;//remotePath
        String hostIP = item.ipAddr;
        String downloadPath = item.path;//localPath
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(hostIP) || TextUtils.isEmpty(downloadPath)) {
            return -1;
        }
        String fileUrl;
        try {
            // The whole remote path, slashes included, is URL-encoded so it travels as a single
            // fileurl query value.
            fileUrl = URLEncoder.encode(filePath, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger2.error("down_manager", "@history UnsupportedEncodingException :" + e);
            return -1;
        }
        String urlStr = "http://" + hostIP + ":6789/waiter/downloadSharedFile?fileurl="
                + fileUrl;
        Logger2.info("down_manager", "time=" + System.currentTimeMillis() + ",urlStr=" + urlStr);
        URL url;
        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            Logger2.error("down_manager", "@history url MalformedURLException :" + e);
            MobclickAgent.reportError(activity, "@history url MalformedURLException :" + e);
            return -1;
        }

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            Logger2.error("down_manager", "@history openConnection IOException :" + e);
            MobclickAgent.reportError(activity, "@history openConnection IOException :" + e);
            return -1;
        }
        // Connect times out after 10 s and each read after 40 s; Connection close keeps the socket
        // from being reused after disconnect.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(40000);
        conn.setRequestProperty("Connection", "close");
        try {
            // A failed connect is only printed; getResponseCode below connects again implicitly,
            // and its exception then leads to -1.
            conn.connect();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger2.error("down_manager",
                        "@history getResponseCode response code is not 200");
                conn.disconnect();
                return -1;
            }
        } catch (Exception e) {
            Logger2.error("down_manager", "@history getResponseCode IOException "
                    + e);
            conn.disconnect();
            return -1;
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(conn.getInputStream());
            long fileSize = 0;

            byte[] buf = new byte[1024 * 4];
            int size = 0;

            // 获取字段类型长度
            try {
                // When the header is absent, Long.valueOf(null) throws NumberFormatException, so
                // fileSize stays 0 and the check below returns -1.
                fileSize = Long.valueOf(conn.getHeaderField("Content-Length"));
            } catch (NumberFormatException e) {
            }

            Logger2.info("down_manager", "fileSize is " + fileSize);
            // An empty shared file is therefore never written and counts as a failure.
            if (fileSize <= 0) {
                //大小为0不下载
                return -1;
            }

            // Space is checked before any local file is created, so a -2 here leaves nothing on
            // disk.
            if (!StorageUtil.hasEnoughSpace(activity.getApplicationContext(), fileSize)) {
                //当前设备内存不够不下载
                return -2;
            }

            File output = UniqueFileUtil.createUniqueFile(downloadPath);
            if (output.canWrite()) {
                try {
                    out = new FileOutputStream(output);
                } catch (FileNotFoundException e) {
                    Logger2.error("down_manager", "@history new FileOutputStream FileNotFoundException :" + e);
                    MobclickAgent.reportError(activity, "@history new FileOutputStream FileNotFoundException :" + e);
                    return -1;
                }
            } else {
                Logger2.error("down_manager", "current file can not write!");
                return -3;
            }

            // Set only after the output file is open, so item.path holds the absolute path of
            // the file actually written.
            item.size = fileSize;
            item.path = output.getAbsolutePath();
            item.status = 1;

            // end is the divisor for percentages, and the check above guarantees it is positive.
            long end = fileSize;
            long start = 0;
            long current_progress = 0;
            int status = 0;
            int current_speed = 0;
            // Despite its name, last_update_time holds the byte count at the previous progress
            // report, starting at 0.
            long last_update_time = start;
            long current_time = System.currentTimeMillis();
            long completed = 0;
            boolean success = false;
            while ((size = in.read(buf)) != -1) {
                try {
                    out.write(buf, 0, size);
                } catch (IOException e) {
                    Logger2.error("down_manager", "@history os write IOException :" + e);
                    String error = e.getMessage();
                    // Spaces are stripped so the literal matches the message "No space left on
                    // device"; that case returns -2 without an analytics report.
                    error = error.trim().replace(" ", "");
                    //内存不足
                    if (error.contains("Nospaceleftondevice")) {
                        return -2;
                    }
                    MobclickAgent.reportError(activity, "@history os write IOException :" + e);
                    // Any other write error breaks out with size not equal to -1, so success stays
                    // false and the method ends with -1.
                    break;
                }
                completed = completed + size;
                current_progress = completed;
                status = 0;
                long current_update_time = System.currentTimeMillis();
                long interval = current_update_time - current_time;
                // Reports are throttled to one per 800 ms. Example: 512,000 bytes in 1,000 ms
                // gives (512000 / 1024) / 1.0 = 500 KB/s.
                if (interval >= 800) {
                    System.gc();
                    current_speed = (int) (((current_progress - last_update_time) / 1024.0) / (interval / 1000.0));
                    last_update_time = current_progress;
                    current_time = current_update_time;
                    item.speed = (current_speed) + "KB/s";

                    // Example: 2,500,000 of 10,000,000 bytes gives 100 * 2,500,000 / 10,000,000 =
                    // 25.
                    int percentage = (int) ((100 * current_progress) / end);
                    item.progress = percentage;
                    notifyProgress(item);

                    Logger2.info("down_manager", "completed " + current_progress
                            + " total " + end + " status " + status
                            + " item.current_prgress " + item.progress);
                }
            }
            // the loop ends with -1 only when the whole stream was read
            if (size == -1) {
                success = true;
            }
            if (success) {
                // Only the image, video and audio categories are passed to the media scanner;
                // item.category must be non-null here.
                if (item.category.equals("image") || item.category.equals("video") || item.category.equals("audio")) {
                    scanMedia(output);
                }
                item.progress = 100;
                notifyProgress(item);
                return 1;
            }
        } catch (IOException e) {
            Logger2.error("down_manager", "@history out IOException is " + e);
            MobclickAgent.reportError(activity, "@history out IOException is " + e);
            return -1;
        } finally {
            // Runs on every exit after the connection opened, including the -1, -2 and -3 returns,
            // closing both streams and disconnecting.
            closeStreams(out, in);

            if (conn != null) {
                conn.disconnect();
            }
        }
        return -1;
    }

    /**
     * Downloads each file listed in item.folderInfo into downloadPath, requesting filePath plus
     * the file name from the peer. Progress is measured against the folder total in item.size, and
     * failures of single files are skipped, so the result is 1 unless an early check, lack of
     * space or an unwritable target ends the whole folder.
     */
    final int downloadFolder(ResourceItem item) {
        String filePath = item.remotePath;//remotePath
        String hostIP = item.ipAddr;
        String downloadPath = item.path;//localPath
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(hostIP) || TextUtils.isEmpty(downloadPath)) {
            return -1;
        }
        // Space and percentages use item.size, the total for the whole folder, not the size of
        // any one file.
        long fileTotalSize = item.size;
        // Free space is checked once for the whole folder, before any file is fetched.
        if (!StorageUtil.hasEnoughSpace(activity.getApplicationContext(), fileTotalSize)) {
            //内存不够
            return -2;
        }
        String folderInfo = item.folderInfo;
        JSONObject folderInforToJsonObject = null;
        try {
            folderInforToJsonObject = new JSONObject(folderInfo);
        } catch (JSONException e) {
            Logger2.error("down_manager", "folder info is not a jsonObject!");
            return -1;
        }
        // The JSONObject constructor either returns an object or throws, so in practice only the
        // empty object leads to -1 here.
        if (folderInforToJsonObject == null || folderInforToJsonObject.length() == 0) {
            return -1;
        }
        item.status = 1;
        long completed = 0;
        // Keys are read as contain_file_0 up to contain_file_(n-1), where n is the key count.
        // Example: keys contain_file_0 and contain_file_2 give n = 2, so index 2 is never read and
        // index 1 is skipped as missing.
        for (int i = 0; i < folderInforToJsonObject.length(); i++) {
            String fileName = null;
            try {
                fileName = folderInforToJsonObject.getString("contain_file_" + i);
            } catch (Exception e) {
                continue;
            }
            if (TextUtils.isEmpty(fileName)) {
                continue;
            }
            // Names whose canonical path resolves outside the download folder are skipped, for
            // example "../x".
            if (!isWithinFolder(downloadPath, downloadPath + fileName)) {
                Logger2.error("down_manager", "file name points outside the download folder: " + fileName);
                continue;
            }
            // The remote path is filePath and fileName joined with no separator added, just as the
            // local path on 360 joins downloadPath and fileName.
            String fileName_tempt = filePath + fileName;
            String fileUrl;
            try {
                fileUrl = URLEncoder.encode(fileName_tempt, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Logger2.error("down_manager", "@history UnsupportedEncodingException :" + e);
                continue;
            }
            String urlStr = "http://" + hostIP + ":6789/waiter/downloadSharedFile?fileurl="
                    + fileUrl;
            Logger2.info("down_manager",
                    "time=" + System.currentTimeMillis() + ",urlStr=" + urlStr);
            URL url;
            try {
                url = new URL(urlStr);
            } catch (MalformedURLException e) {
                Logger2.error("down_manager", "@history url MalformedURLException :" + e);
                MobclickAgent.reportError(activity, "@history url MalformedURLException :" + e);
                continue;
            }
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
            } catch (IOException e) {
                Logger2.error("down_manager", "@history openConnection IOException :" + e);
                MobclickAgent.reportError(activity, "@history openConnection IOException :" + e);
                continue;
            }
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(40000);
            conn.setRequestProperty("Connection", "close");
            try {
                conn.connect();
            } catch (IOException e) {
                e.printStackTrace();
                // Unlike downloadFile, a failed connect here skips this file rather than falling
                // through.
                continue;
            }

            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Logger2.error("down_manager",
                            "@history getResponseCode response code is not 200");
                    conn.disconnect();
                    continue;
                }
            } catch (Exception e) {
                Logger2.error("down_manager", "@history getResponseCode IOException "
                        + e);
                conn.disconnect();
                continue;
            }

            InputStream in = null;
            OutputStream out = null;
            try {
                in = new BufferedInputStream(conn.getInputStream());

                byte[] buf = new byte[1024 * 4];
                int size = 0;

                File output = UniqueFileUtil.createUniqueFile(downloadPath + fileName);
                if (output.canWrite()) {
                    try {
                        out = new FileOutputStream(output);
                    } catch (FileNotFoundException e) {
                        Logger2.error("down_manager",
                                "@history new FileOutputStream FileNotFoundException :" + e);
                        MobclickAgent.reportError(activity,
                                "@history new FileOutputStream FileNotFoundException :" + e);
                        continue;
                    }
                } else {
                    Logger2.error("down_manager", "current file can not write!");
                    // An unwritable target ends the whole folder with -3; files already written
                    // stay on disk and the remaining entries are not tried.
                    return -3;
                }

                // current_progress counts bytes of this file only, while completed, declared
                // outside the loop, accumulates across every file of the folder.
                int current_progress = 0;
                long end = fileTotalSize;
                long start = 0;
                int status = 0;
                int current_speed = 0;
                long last_update_time = start;
                long current_time = System.currentTimeMillis();
                while ((size = in.read(buf)) != -1) {
                    try {
                        out.write(buf, 0, size);
                    } catch (IOException e) {
                        Logger2.error("down_manager",
                                "@history os write IOException :" + e);
                        String error = e.getMessage();
                        error = error.trim().replace(" ", "");
                        //内存不足
                        if (error.contains("Nospaceleftondevice")) {
                            return -2;
                        }
                        MobclickAgent.reportError(activity,
                                "@history os write IOException :" + e);
                        break;
                    }
                    current_progress = current_progress + size;
                    completed = completed + size;
                    status = 0;
                    long current_update_time = System.currentTimeMillis();
                    long interval = current_update_time - current_time;
                    // Reports are throttled to one per 400 ms, and the percentage is folder-wide.
                    // Example: 5 MB completed of a 20 MB total gives 25.
                    if (interval >= 400) {
                        System.gc();
                        current_speed = (int) (((current_progress - last_update_time) / 1024.0) / (interval / 1000.0));
                        last_update_time = current_progress;
                        current_time = current_update_time;
                        item.speed = (current_speed) + "KB/s";

                        int percentage = (int) ((100 * completed) / end);
                        item.progress = percentage;
                        notifyProgress(item);
                        Logger2.info("down_manager", "completed " + current_progress
                                + " total " + end + " status " + status
                                + " item.current_prgress " + item.progress);
                    }
                }
                // Every file is scanned whatever its type, including one cut short by a write
                // error.
                scanMedia(output);
            } catch (IOException e) {
                Logger2.error("down_manager",
                        "@history out IOException is " + e);
                MobclickAgent.reportError(activity,
                        "@history out IOException is " + e);
                continue;
            } finally {
                closeStreams(out, in);

                if (conn != null) {
                    conn.disconnect();
                }
            }
            long end = fileTotalSize;
            // After each file, progress is recomputed from the folder total; a total of 0 keeps
            // the previous progress instead of dividing by zero.
            int percentage = end > 0 ? (int) ((100 * completed) / end) : item.progress;
            item.progress = percentage;
            notifyProgress(item);
        }
        // Skipped or partly written files do not change this result.
        return 1;
    }

    /**
     * When folderPath lacks a trailing separator, its parent becomes the base, treating the last
     * segment as a file-name prefix. Example: base "/a/b/" accepts "/a/b/c.txt" but rejects
     * "/a/b/../c.txt", which resolves to "/a/c.txt". Canonicalisation failure counts as outside.
     */
    private static boolean isWithinFolder(String folderPath, String targetPath) {
        File folder = new File(folderPath).getAbsoluteFile();
        if (!folderPath.endsWith(File.separator) && folder.getParentFile() != null) {
            folder = folder.getParentFile();
        }
        try {
            String base = folder.getCanonicalPath();
            String target = new File(targetPath).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The output stream is flushed and closed before the input; an exception while closing the
     * output skips closing the input.
     */
    private void closeStreams(OutputStream out, InputStream in) {
        try {
            if (out != null) {
                out.flush();
                out.close();
            }
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            Logger2.error("down_manager", "@history close stream failure :" + e);
        }
    }

    /**
     * Marks every queued file and folder with status 3, notifies listeners, then empties both
     * queues; completedItems and the thread counters are left unchanged.
     */
    public synchronized void cancelAll() {
        Iterator queue = fileQueue.iterator();
        while (queue.hasNext()) {
            ResourceItem i = (ResourceItem) queue.next();
            i.status = 3;
            notifyStatus(i);
        }
        fileQueue.clear();

        queue = folderQueue.iterator();
        while (queue.hasNext()) {
            ResourceItem f = (ResourceItem) queue.next();
            f.status = 3;
            notifyStatus(f);
        }
        folderQueue.clear();
    }

    //通知更新
    public void notifyStatus(ResourceItem item) {
        // Listeners run on the caller's thread while the list lock is held.
        synchronized (listeners) {
            Iterator listeners_iterator = listeners.iterator();
            while (listeners_iterator.hasNext()) {
                ItemListener listener = (ItemListener) listeners_iterator
                        .next();
                listener.refreshItem(item);
            }
        }
    }


    /**
     * A listener already present is not added twice, so each receives one callback per event.
     */
    public void addListener(ItemListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Only one CountListener is held and a new call replaces it; the enqueue methods call it
     * directly, so it must be set before any item is enqueued.
     */
    public void setListener(CountListener listener) {
        this.listener = listener;
    }

    public void notifyProgress(ResourceItem item) {
        synchronized (listeners) {
            Iterator listeners_iterator = listeners.iterator();
            while (listeners_iterator.hasNext()) {
                ItemListener listener = (ItemListener) listeners_iterator
                        .next();
                listener.updateProgress(item);
            }
        }
    }

    public void removeListener(ItemListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Shows a cancelable no-space message with an OK button that only dismisses it; like any
     * AlertDialog it must be shown on the activity's UI thread.
     */
    final void showDialog() {
        AlertDialog d = new AlertDialog.Builder(activity).setMessage(activity.getText(R.string.no_space_left)).setCancelable(true).setPositiveButton(R.string.ok, null).create();
        d.show();
    }

    /**
     * Returns false when the application's list of online friends holds the friend the item is
     * sent to (item.host); a null or empty list counts every item as new.
     */
    final boolean isNewItem(ResourceItem item) {
        List file_items = ((XenderApplication)activity.getApplication()).fileList;
        if (file_items != null && file_items.size() != 0) {
            Iterator fileIterator = file_items.iterator();
            while (true) {
                if (!fileIterator.hasNext()) {
                    return true;
                }
                MediaInfo file = (MediaInfo) fileIterator.next();
                // item.host must be non-null, since equals is called on it.
                if (item.host.equals(file.getName())) {
                    return false;
                }
            }
        } else {
            return true;
        }
    }

    /**
     * Items already queued or already completed are ignored, and so are their count and status
     * notifications.
     */
    public synchronized void enqueueFile(ResourceItem item) {
        if (!fileQueue.contains(item) && !completedItems.contains(item)) {
            fileQueue.add(item);
            listener.onCountChanged(folderQueue.size(), fileQueue.size());
            item.status = 0;
            notifyStatus(item);
            if(fileThreadCount < 1) {
                fileThreadCount++;
                new SendWorker(this).start();
            }
        }
    }

    /**
     * Unlike enqueueFile, this checks only the folder queue, so a finished folder can be queued
     * again.
     */
    public synchronized void enqueueFolder(ResourceItem item) {
        if (!folderQueue.contains(item)) {
            folderQueue.add(item);
            listener.onCountChanged(folderQueue.size(), fileQueue.size());
            item.status = 0;
            notifyStatus(item);

            if (folderThreadCount < 1) {
                folderThreadCount++;
                new ProgressPoller(this).start();
            }
        }
    }
}
