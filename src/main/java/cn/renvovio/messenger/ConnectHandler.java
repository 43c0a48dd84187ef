/*
 * Handles the activity's messages on the handler's thread, keyed by msg.what. The notify and
 * request threads send 0, 2, 3, 11 and 105, and the handler answers with dialog dismissals,
 * toasts, list-state changes and follow-up tasks. Each case reads or updates shared state on the
 * activity, such as listState, its dialogs and pollingTimer.
 */
package cn.renvovio.messenger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.renvovio.messenger.model.MediaInfo;
import cn.renvovio.messenger.slide.ImageShow;

import java.util.ArrayList;

class ConnectHandler extends Handler {
    final ConnectFriendFragmentActivity activity;

    ConnectHandler(ConnectFriendFragmentActivity act) {
        activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 2:
                // CloseApRunnable closes the AP 10 ms later. The loading dialog is dismissed only
                // if it is showing and the activity is not finishing.
                postDelayed(new CloseApRunnable(activity), 10);

                if (activity.loadingDialog != null && activity.loadingDialog.isShowing() && !activity.isFinishing()) {
                    activity.loadingDialog.dismiss();
                }
                break;
            case 0:
                if (activity.busy != true) activity.setListState(4);
                break;
            case 3:
                long fileId = msg.getData().getLong("image_id", -1);
                // Sent by ImageRequestThread with the friend list as obj. Names are joined with a
                // trailing comma, so friends a and b give "a,b,". ImageShow opens only when the
                // list is non-empty.
                ArrayList<MediaInfo> aps = (ArrayList<MediaInfo>) msg.obj;
                String apNames = "";
                int length = aps.size();

                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }

                if (length > 0) {
                    for (MediaInfo ap : aps) {
                        apNames += ap.getName() + ",";
                    }

                    Intent intent = new Intent(activity, ImageShow.class);
                    intent.putExtra("image_id", fileId);
                    intent.putExtra("ip", apNames);
                    activity.startActivity(intent);
                }

                break;
            case 5:
                String mediaExtra = "";
                // A non-string obj leaves the extra empty. The pager then moves to page 4, and the
                // extra reaches historyFragment when it is present.
                if (msg.obj instanceof String) mediaExtra = (String) msg.obj;
                activity.viewPager.setCurrentItem(4);

                if (activity.historyFragment != null) {
                    Bundle extras = new Bundle();
                    extras.putString("extra_res_info", mediaExtra);
                    activity.historyFragment.handleReceivedBundle(extras);
                }
                activity.setListState(16);

                activity.updateLoadingState(5);
                // Wi-Fi toggling is deferred by 100 ms, and the scan receiver is unregistered
                // right after posting it.
                activity.handler.postDelayed(new WifiToggleTask(activity), 100);
                activity.unregisterScanReceiver();
                break;
            // Sent when the image request cannot run, for example with zero or two friends online.
            case 11:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }

                Toast.makeText(activity, R.string.error_network, Toast.LENGTH_LONG).show();
                break;
            case 105:
                Toast.makeText(activity, R.string.online_notify_failed, Toast.LENGTH_LONG).show();
                break;

            case 208:
                // Moves to list state 16 only when not already there, then shows the
                // hotspot-enabled status.
                if (ConnectFriendFragmentActivity.listState != 16) activity.setListState(16);

                activity.statusText.setText(R.string.status_ap_enabled);
                activity.updateLoadingState(3);
                break;
            case 1001:
                // The polling timer is stopped in both branches. Only in list state 16 is the
                // loading dialog also set to state 5, and not while the activity is finishing.
                if (ConnectFriendFragmentActivity.listState != 16) {
                    if (activity.pollingTimer != null) activity.pollingTimer.stop();
                } else {
                    if (!activity.isFinishing()) activity.setLoadingDialogState(5);
                    if (activity.pollingTimer != null) activity.pollingTimer.stop();
                }
                break;

            case 1111:
                // Acts only if the hotspot is still enabled when the message arrives.
                if (activity.hotspotManager.isWifiApEnabled()) {
                    activity.statusText.setText(R.string.title_hotspot_on);
                    activity.setListState(16);
                    activity.refreshFriends();
                }
                break;
            default:
                break;
        }

    }
}
