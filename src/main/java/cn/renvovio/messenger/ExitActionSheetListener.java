package cn.renvovio.messenger;

import cn.renvovio.messenger.view.AndouDialog.OnActionSheetButtonClick;

class ExitActionSheetListener implements OnActionSheetButtonClick {
    final ConnectFriendFragmentActivity activity;

    ExitActionSheetListener(ConnectFriendFragmentActivity act) {
        activity = act;
    }

    @Override
    public void onButtonClick(int which) {
        switch (which) {
            case 1:
                // busy is set first. ConnectHandler then skips its state-4 reset when message 0
                // arrives after this.
                activity.busy = true;

                // Only in list state 8: refresh friends if the hotspot is on, otherwise sign off at
                // the friend's hotspot. The activity finishes on button 1 either way.
                if (ConnectFriendFragmentActivity.listState == 8) {
                    if (activity.hotspotManager.isWifiApEnabled()) {
                        activity.refreshFriends();
                    } else
                        activity.offlineAp(activity);
                }
                activity.finish();
                break;

        }
    }

}
