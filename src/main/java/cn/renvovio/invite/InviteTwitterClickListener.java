package cn.renvovio.invite;

import android.view.View;

import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.setname.AppPrefs;
import cn.sharesdk.twitter.Twitter;

class InviteTwitterClickListener implements View.OnClickListener {
    final InviteMainActivity activity;

    InviteTwitterClickListener(final InviteMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A Chinese locale goes through Sina authorization, any other shares via Twitter. Once the
        // Sina flag is saved, later clicks skip hiding sinaTip.
        if(CommonUtils.isChinese())
            activity.authorizeSina();
        else
            activity.shareViaPlatform(Twitter.NAME);
        if (!AppPrefs.isSinaClick(activity.context)) {
            AppPrefs.saveSinaClick(activity.context, true);
            activity.sinaTip.setVisibility(View.GONE);
        }
    }
}
