package cn.renvovio.messenger;

import android.view.View;

class CloseApClickListener implements View.OnClickListener {

    final ConnectFriendDialog holder;

    CloseApClickListener(ConnectFriendDialog act) {
        holder = act;
    }

    @Override
    public void onClick(View v) {
        // Closing the hotspot is posted 10 ms later. The state reset, receiver unregistering and
        // animation stops happen immediately.
        holder.activity.handler.postDelayed(new CloseApRunnable(holder.activity), 10);
        holder.setState(0);
        holder.activity.unregisterScanReceiver();
        holder.stopLeftAnimation();
        holder.stopRightAnimation();
    }
}
