/*
 * Runnable that rebinds a row holder to one item; TransferAdapter.refreshItem posts it through the
 * row's root view, so bind runs on the UI thread.
 */
package cn.renvovio.messenger.download;

import cn.renvovio.messenger.util.ResourceItem;

class RefreshItemTask implements Runnable {
    final TransferAdapter adapter;
    final TransferItemView holder;
    final ResourceItem item;

    RefreshItemTask(TransferAdapter adapter, TransferItemView holder, ResourceItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void run() {
        holder.bind(this.item);
    }
}
