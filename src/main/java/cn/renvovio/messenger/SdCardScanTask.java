/*
 * Rebuilds the SD card fragment's file categories from one root directory, then sends message 1 to
 * the fragment's handler. It empties the category lists, walks the tree through collectFiles, and
 * logs the start time, the end time and four list sizes. It sorts the lists before sending, so the
 * receiver sees them sorted.
 */
package cn.renvovio.messenger;

import android.os.Message;

import cn.renvovio.messenger.util.Logger2;

import java.io.File;

public class SdCardScanTask implements Runnable {
    private File rootDir;
    final SDCardFragment fragment;

    public SdCardScanTask(SDCardFragment fragment, String curDir) {
        this.fragment = fragment;
        this.rootDir = new File(curDir);
    }

    @Override
    public void run() {
        if (this.rootDir != null) {
            // A hidden root is skipped entirely: the lists are not cleared and no message is sent.
            if (!this.rootDir.isHidden()) {
                // Clearing first keeps a repeated scan from adding to the earlier results.
                this.fragment.clearCategories();
                Logger2.info("sdcard_share", "start=" + System.currentTimeMillis());
                this.fragment.collectFiles(this.rootDir);
                Logger2.info("sdcard_share", "end=" + System.currentTimeMillis());
                Logger2.info("sdcard_share", "---txt:" + String.valueOf(this.fragment.ebookFiles.size()) + "---rar:" + String.valueOf(this.fragment.archiveFiles.size()) + "---apk:" + String.valueOf(this.fragment.apkFiles.size()) + "---vdo:" + String.valueOf(this.fragment.videoFiles.size()));
                // Videos use their own sort; the other five lists share sortList.
                this.fragment.sortVideos();
                this.fragment.sortList(this.fragment.officeFiles);
                this.fragment.sortList(this.fragment.ebookFiles);
                this.fragment.sortList(this.fragment.archiveFiles);
                this.fragment.sortList(this.fragment.apkFiles);
                this.fragment.sortList(this.fragment.largeFiles);
                Message msg = new Message();
                msg.what = 1;
                this.fragment.handler.sendMessage(msg);
            }
        }
    }
}
