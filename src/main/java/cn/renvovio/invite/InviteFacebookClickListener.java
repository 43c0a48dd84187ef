package cn.renvovio.invite;

import android.view.View;

import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.setname.AppPrefs;
import cn.sharesdk.facebook.Facebook;

class InviteFacebookClickListener implements View.OnClickListener {

    final InviteMainActivity activity;

    InviteFacebookClickListener(final InviteMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A Chinese locale goes through Tencent authorization, any other shares via Facebook. Once
        // the Tencent flag is saved, later clicks skip hiding tencentTip.
        if(CommonUtils.isChinese())
            activity.authorizeTencent();
        else
            activity.shareViaPlatform(Facebook.NAME);
        if (!AppPrefs.isTencentClick(activity.context)) {
            AppPrefs.saveTencentClick(activity.context, true);
            activity.tencentTip.setVisibility(View.GONE);
        }
    }
}
