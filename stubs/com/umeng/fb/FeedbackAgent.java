// Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent), which no registry serves.
// A feedback service is not rebuilt: the conversation holds no replies.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
    private final Conversation defaultConversation = new Conversation();

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return defaultConversation;
    }
}
