package cn.renvovio.messenger.download;

import android.content.ContentValues;

import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.ResourceItem;

/**
 * Worker that takes items from manager.fileQueue one at a time, transfers each one and records the
 * outcome. It exits once the queue is empty.
 */
class SendWorker extends Thread {
    final DownloadManager manager;

    SendWorker(DownloadManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        System.out.println("mContext:" + String.valueOf(manager.activity));
        while (true) {
            ResourceItem resourceItem;
            // The queues are guarded by the manager's lock, which enqueueFile holds too: the
            // worker leaves and counts itself out in one step, so an item enqueued meanwhile starts
            // a new worker. The item stays in completedItems until its record is written.
            synchronized (manager) {
                if (manager.fileQueue.size() <= 0) {
                    manager.fileThreadCount--;
                    break;
                }
                resourceItem = (ResourceItem) manager.fileQueue.remove(0);
                manager.completedItems.add(resourceItem);
            }
            resourceItem.status = 1;
            manager.notifyStatus(resourceItem);
            // Folders and files use different transfer calls. Only 1 counts as success.
            int i = "folder".equals(resourceItem.category) ? manager.downloadFolder(resourceItem) : manager.downloadFile(resourceItem);
            // 1 = success, -2 and -3 = failures that need user feedback
            if (i == 1) {
                resourceItem.status = 2;
            } else if (i == -2) {
                resourceItem.status = 3;
                manager.handler.post(new RetryTask(this));
            } else if (i == -3) {
                resourceItem.status = 3;
                manager.handler.post(new ToastTask(this));
            } else {
                resourceItem.status = 3;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("s3_t2", Integer.valueOf(resourceItem.status));
            contentValues.put("d3_m2", Long.valueOf(System.currentTimeMillis()));
            contentValues.put("t1_s1", Long.valueOf(resourceItem.size));
            contentValues.put("p2_t1", CommonUtils.encodeBase64(resourceItem.path));
            manager.updateRecord(contentValues, resourceItem.id);
            synchronized (manager) {
                manager.completedItems.remove(resourceItem);
            }
            manager.notifyStatus(resourceItem);
            manager.listener.onCountChanged(manager.folderQueue.size(), manager.fileQueue.size());
        }
    }
}
