// Stand-in for the Umeng push SDK's notification click handler (com.umeng.message), which no
// registry serves. The app extends it; a clicked message with a custom action reaches dealWithCustomAction.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
