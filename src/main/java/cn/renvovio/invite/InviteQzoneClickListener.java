package cn.renvovio.invite;

import android.view.View;

import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.setname.AppPrefs;

class InviteQzoneClickListener implements View.OnClickListener {
    final InviteMainActivity activity;

    InviteQzoneClickListener(final InviteMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A Chinese locale shares to QQ, any other to Google+. Only the first click, while the
        // Qzone flag is unset, hides qzoneTip.
        if (CommonUtils.isChinese())
            activity.shareToQQ();
        else
            activity.shareToGooglePlus();
        if (!AppPrefs.isQzoneClick(activity.context)) {
            AppPrefs.saveQzoneClick(activity.context, true);
            activity.qzoneTip.setVisibility(View.GONE);
        }
    }
}
