/*
 * Runnable that SendWorker posts after a -3 transfer result; it shows a long toast with the
 * not_enough_sdcard_space string on the manager's activity.
 */
package cn.renvovio.messenger.download;

import android.widget.Toast;

import cn.renvovio.messenger.R;

class ToastTask implements Runnable {
    final SendWorker worker;

    ToastTask(SendWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        Toast.makeText(worker.manager.activity, R.string.not_enough_sdcard_space, Toast.LENGTH_LONG).show();
    }
}
