// Stand-in for the Umeng feedback SDK's conversation (com.umeng.fb.model.Conversation), which no
// registry serves. A sync finds no developer replies and sends no user replies.
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    public interface SyncListener {
        void onReceiveDevReply(List devReplies);

        void onSendUserReply(List userReplies);
    }

    public void sync(SyncListener listener) {
        listener.onReceiveDevReply(new ArrayList());
        listener.onSendUserReply(new ArrayList());
    }
}
