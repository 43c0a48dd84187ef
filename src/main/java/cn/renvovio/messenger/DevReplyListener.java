/*
 * Reacts to feedback conversation sync results. It shows menuAvatar when the sync brings at least
 * one developer reply and hides it when the list is null or empty. The callback for sent user
 * replies does nothing.
 */
package cn.renvovio.messenger;

import android.view.View;

import com.umeng.fb.model.Conversation;

import java.util.List;

import cn.renvovio.messenger.util.Logger2;

class DevReplyListener implements Conversation.SyncListener {
    final ConnectFriendFragmentActivity activity;

    DevReplyListener(ConnectFriendFragmentActivity act) {
        activity = act;
    }

    @Override
    public void onSendUserReply(List userReplies) {
    }

    @Override
    public void onReceiveDevReply(List devReplys) {
        if (devReplys != null && devReplys.size() > 0) {
            Logger2.info("hotKnot", "--onReceiveDevReply--" + devReplys.size());
            activity.menuAvatar.setVisibility(View.VISIBLE);
        } else {
            activity.menuAvatar.setVisibility(View.GONE);
        }
    }
}
