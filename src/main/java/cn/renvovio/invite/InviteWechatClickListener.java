/*
 * Click handler for the WeChat invite, which hides wechatTip on the first click only. It then
 * shares the invitation title through snsConfig when conditions hold, and otherwise shows the
 * hotspot failure toast.
 */
package cn.renvovio.invite;

import android.view.View;
import android.widget.Toast;

import cn.renvovio.R;
import cn.renvovio.messenger.ConnectFriendFragmentActivity;
import cn.renvovio.messenger.util.WifiApUtil;
import cn.renvovio.setname.AppPrefs;

class InviteWechatClickListener implements View.OnClickListener {
    final InviteMainActivity activity;

    InviteWechatClickListener(final InviteMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!AppPrefs.isWeixinClick(activity.context)) {
            AppPrefs.saveWeixinClick(activity.context, true);
            activity.wechatTip.setVisibility(View.GONE);
        }
        // Sharing needs both the shared listState to equal 4 and a connected network; if either
        // fails, the toast appears instead.
        if (ConnectFriendFragmentActivity.listState == 4
                && WifiApUtil.isNetworkConnected(activity.context)) {
            activity.snsConfig.share(true, activity.getString(R.string.app_invitation_title),  null);
        } else {
            Toast.makeText(activity.context, R.string.wifi_ap_fail_tip2, Toast.LENGTH_SHORT).show();
        }
    }
}
