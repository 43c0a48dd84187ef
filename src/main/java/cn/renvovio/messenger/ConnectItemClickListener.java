package cn.renvovio.messenger;

import cn.renvovio.messenger.model.MediaInfo;
import cn.renvovio.messenger.view.AndouDialog.OnActionSheetItemClick;

class ConnectItemClickListener implements OnActionSheetItemClick {
    final FriendItemClickListener outer;
    final MediaInfo item;

    ConnectItemClickListener(FriendItemClickListener arg, MediaInfo st) {
        this.outer = arg;
        this.item = st;
    }
    @Override
    public void onItemClick(int actionNum) {
        // Action 0 asks the friend for data and 1 nudges the friend, both keyed by the item's
        // name (its IP); other actions do nothing.
        switch (actionNum) {
            case 0:
                outer.activity.showConnectingDialog(item.getName());
                break;
            case 1:
                outer.activity.notifyFriendByIp(item.getName());
                break;
        }
    }
}
