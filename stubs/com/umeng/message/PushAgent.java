// Stand-in for the Umeng push SDK (com.umeng.message.PushAgent), which no registry serves.
// A push service is not rebuilt: the device is never registered and no message arrives. The click
// handler the app sets is kept, so the app's own handler is what a message would reach.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

public class PushAgent {
    private static PushAgent instance;

    private final TagManager tagManager = new TagManager();
    private UmengNotificationClickHandler notificationClickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
    }

    public void onAppStart() {
    }

    /** No registration with the push server takes place. */
    public boolean isRegistered() {
        return false;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }
}
