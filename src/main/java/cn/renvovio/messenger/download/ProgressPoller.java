/*
 * Background thread that polls a local HTTP progress endpoint, with an 800 ms sleep between polls,
 * and applies each report to the manager's folderQueue. Each poll reads the whole response, then
 * handleProgress runs under the manager's lock and matches report entries to queued items by host
 * and path. A matched item gets speed and progress, reaches status 2 at 100, or gets status 3 when
 * the entry carries send_ex. Finished or failed items leave the queue and have their record
 * updated. The thread ends once the queue is empty, decrementing manager.folderThreadCount.
 */
package cn.renvovio.messenger.download;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.ResourceItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class ProgressPoller extends Thread {
    /**
     * Source of folderQueue, fileQueue, listener, and the notify and record methods used below.
     */
    final DownloadManager manager;

    ProgressPoller(DownloadManager manager) {
        super();
        this.manager = manager;
    }

    /**
     * Expects a JSON array of objects, each with remote_ip, send_pro, send_speed and send_file as
     * strings; a missing key or a non-numeric send_pro throws and lands in the catch below.
     */
    private void handleProgress(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                Logger2.info("down_manager", "-------handleProgressInfo--------" + str);
                // A "-1" body is ignored just like an empty one, so every queued item is left
                // untouched.
                if ("-1".equals(str)) {
                    return;
                }
                int i;
                JSONArray array = new JSONArray(str);
                // The queue is scanned once per entry, so an empty array changes nothing; with two
                // entries each item is checked twice and can match either one.
                for (i = 0; i < array.length(); i++) {
                    JSONObject entry = array.getJSONObject(i);
                    String remoteIp = entry.getString("remote_ip");
                    String sendProgress = entry.getString("send_pro");
                    String sendSpeed = entry.getString("send_speed");
                    String sendFile = entry.getString("send_file");
                    Logger2.info("down_manager", "----current_sending--------" + manager.folderQueue.size());
                    // Items are removed through the iterator, not the list, so the scan can drop
                    // them mid-loop; onCountChanged fires after each removal with the new sizes.
                    Iterator it = manager.folderQueue.iterator();
                    while (it.hasNext()) {
                        ResourceItem resourceItem = (ResourceItem) it.next();
                        // Items with no host are dropped without a status change or a record
                        // update.
                        if (TextUtils.isEmpty(resourceItem.host)) {
                            it.remove();
                            manager.listener.onCountChanged(manager.folderQueue.size(), manager.fileQueue.size());
                        } else if (manager.isNewItem(resourceItem)) {
                            resourceItem.status = 3;
                            manager.notifyStatus(resourceItem);
                            Logger2.info("down_manager", "------send_exception------" + resourceItem.host);
                            it.remove();
                            manager.listener.onCountChanged(manager.folderQueue.size(), manager.fileQueue.size());
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("s3_t2", Integer.valueOf(resourceItem.status));
                            manager.updateRecord(contentValues, resourceItem.id);
                        } else {
                            Logger2.info("down_manager", "------------" + resourceItem.host);
                            // An item matches only when its host equals remote_ip and its path
                            // equals send_file; every other item is left as it is.
                            if (resourceItem.host.equals(remoteIp) && resourceItem.path.equals(sendFile)) {
                                // A send_ex key fails the item whatever its value; only the key's
                                // presence is checked.
                                if (entry.has("send_ex")) {
                                    resourceItem.status = 3;
                                    manager.notifyStatus(resourceItem);
                                    Logger2.info("down_manager", "------send_exception------" + resourceItem.host);
                                    it.remove();
                                    manager.listener.onCountChanged(manager.folderQueue.size(), manager.fileQueue.size());
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("s3_t2", Integer.valueOf(resourceItem.status));
                                    manager.updateRecord(contentValues, resourceItem.id);
                                } else {
                                    resourceItem.speed = sendSpeed;
                                    // send_pro is parsed as a whole number: "42" gives progress
                                    // 42, status 4 and a progress callback, while "100" finishes
                                    // the item.
                                    resourceItem.progress = Integer.valueOf(sendProgress);
                                    if (resourceItem.progress < 100) {
                                        // The status callback fires only on the change into 4;
                                        // later reports send progress callbacks alone.
                                        if (resourceItem.status != 4) {
                                            resourceItem.status = 4;
                                            manager.notifyStatus(resourceItem);
                                        }
                                        manager.notifyProgress(resourceItem);
                                        Logger2.info("down_manager", "---------sending");
                                    } else {
                                        // Progress of 100 or more completes the item: status 2,
                                        // removal from the queue, and the status stored under
                                        // s3_t2.
                                        resourceItem.status = 2;
                                        manager.notifyStatus(resourceItem);
                                        it.remove();
                                        manager.listener.onCountChanged(manager.folderQueue.size(), manager.fileQueue.size());
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put("s3_t2", Integer.valueOf(resourceItem.status));
                                        manager.updateRecord(contentValues, resourceItem.id);
                                        Logger2.info("down_manager", "---------finish");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Iterator iterator;
            e.printStackTrace();
            Logger2.error("down_manager", "handleProgressInfo Exception =" + e);
            // any error marks every item still being sent as failed
            iterator = manager.folderQueue.iterator();
            while (iterator.hasNext()) {
                ResourceItem failedItem = (ResourceItem) iterator.next();
                failedItem.status = 3;
                manager.notifyStatus(failedItem);
                ContentValues contentValues = new ContentValues();
                contentValues.put("s3_t2", Integer.valueOf(failedItem.status));
                manager.updateRecord(contentValues, failedItem.id);
            }
            // Clearing the queue ends the poller, because run finds it empty right after this poll
            // returns.
            manager.folderQueue.clear();
            manager.listener.onCountChanged(manager.folderQueue.size(), manager.fileQueue.size());
        }
    }

    /**
     * Reads the whole response body with line breaks dropped, so a multi-line JSON array is joined
     * into one string before parsing.
     */
    public void pollProgress() {
        String readLine;
        String str = "";
        Logger2.info("down_manager", "url str---------" + "http://127.0.0.1:6789/waiter/progress");
        HttpURLConnection httpURLConnection = null;
        BufferedReader bufferedReader = null;
        try {
            URL url = new URL("http://127.0.0.1:6789/waiter/progress");
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            while (true) {
                readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                str = str + readLine;
            }
            bufferedReader.close();
            Logger2.info("down_manager", "result = " + str);
            // under the manager's lock, which enqueueFolder holds while it adds to the queue
            synchronized (manager) {
                handleProgress(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("down_manager", " new e = " + e);
        } catch (AssertionError error) {
        } finally {
            // The reader is closed here too, which releases the stream when reading throws before
            // the close above; disconnect then frees the connection.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    @Override
    public void run() {
        System.out.println("mContext:" + String.valueOf(manager.activity));
        // poll the local progress service until nothing is left to send
        while (true) {
            // The poll comes before the check, so a newly started thread makes at least one
            // request.
            pollProgress();
            // This is the only exit. folderThreadCount is decremented on this path alone, under the
            // lock that enqueueFolder holds, so an item added meanwhile starts a new poller.
            synchronized (manager) {
                if (manager.folderQueue.size() == 0) {
                    manager.folderThreadCount--;
                    return;
                }
            }
            try {
                // An interrupt only cuts this sleep short; the exception is printed and polling
                // continues.
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
