/*
 * Action-sheet handler for SocialFriendsActivity: button 1 logs out of the current account and
 * then finishes the activity, and every other button does nothing.
 */
package cn.renvovio.invite;

import android.text.TextUtils;

import cn.renvovio.messenger.view.AndouDialog;
import cn.renvovio.sns.ShareType;

class SocialActionSheetListener implements AndouDialog.OnActionSheetButtonClick {

    final SocialFriendsActivity activity;

    SocialActionSheetListener(final SocialFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int which) {
        switch (which) {
            case 1:
                // A non-empty intelPlatName takes priority and removes intelPlatform. Otherwise
                // shareMedia picks the Sina or Tencent logout, and any other media skips logout
                // but still finishes.
                if(!TextUtils.isEmpty(activity.intelPlatName)){
                    activity.removeAccount(activity.intelPlatform);
                }else{
                    if(activity.shareMedia==ShareType.SINA){
                        activity.logoutSina();
                    }else if(activity.shareMedia==ShareType.TENCENT){
                        activity.logoutAndSetName();
                    }
                }
                activity.finish();
                break;
            default:
                break;
        }
    }
}
