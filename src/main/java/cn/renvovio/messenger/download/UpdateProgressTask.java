/*
 * Runnable that TransferAdapter.updateProgress posts to a row's view; it redraws only that
 * holder's progress, speed and percent.
 */
package cn.renvovio.messenger.download;

class UpdateProgressTask implements Runnable {
    final TransferAdapter adapter;
    final TransferItemView holder;

    UpdateProgressTask(TransferAdapter adapter, TransferItemView holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.refreshProgress();
    }
}
