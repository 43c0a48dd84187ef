/*
 * Runnable posted by SendWorker after a -2 transfer result; it calls the manager's showDialog.
 */
package cn.renvovio.messenger.download;

class RetryTask implements Runnable {
    final SendWorker worker;

    RetryTask(SendWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        worker.manager.showDialog();
    }
}
