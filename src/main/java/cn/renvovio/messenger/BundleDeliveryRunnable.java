/*
 * When run, hands a received Bundle to the activity's historyFragment. historyFragment must
 * already be set, since it is used here without a null check.
 */
package cn.renvovio.messenger;

import android.os.Bundle;

class BundleDeliveryRunnable implements Runnable {
    final Bundle extras;
    final ConnectFriendFragmentActivity activity;

    BundleDeliveryRunnable(ConnectFriendFragmentActivity act, Bundle bundle) {
        activity = act;
        extras = bundle;
    }

    @Override
    public void run() {
            activity.historyFragment.handleReceivedBundle(extras);

    }
}
