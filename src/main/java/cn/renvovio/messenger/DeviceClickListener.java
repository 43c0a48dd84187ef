/*
 * Connects to the hotspot tapped in the dialog's list. The list state becomes 32, the dialog moves
 * to state 4, and the scannedAps entry at the tapped position is passed to handleApConnect.
 */
package cn.renvovio.messenger;

import android.view.View;
import android.widget.AdapterView;

class DeviceClickListener implements AdapterView.OnItemClickListener {

    final ConnectFriendDialog holder;
    DeviceClickListener(ConnectFriendDialog act){
        holder = act;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        holder.activity.setListState(32);

        holder.setState(4);

        // The list position indexes scannedAps directly, so the list must be shown in the same
        // order.
        FriendInfo ap = (FriendInfo) holder.activity.scannedAps.get(position);
        holder.activity.handleApConnect(ap, true);
    }

}
