/*
 * Stops jettyService when the binding drops. Any exception from stopSelf is ignored, and the
 * reference is cleared in every case, so later code sees null. Connecting does nothing.
 */
package cn.renvovio.messenger;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ServiceStopConnection implements ServiceConnection {
    final ConnectFriendFragmentActivity activity;

    ServiceStopConnection(ConnectFriendFragmentActivity act) {
        activity = act;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        try {
            if (activity.jettyService != null) activity.jettyService.stopSelf();
        } catch (Exception e) {
        }

        activity.jettyService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

}
