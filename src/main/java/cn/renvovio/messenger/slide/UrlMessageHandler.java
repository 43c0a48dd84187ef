/*
 * Handler that requests the URL carried in a message's obj through HttpHelper, on the thread of
 * the handler's looper. Empty text is skipped.
 */
package cn.renvovio.messenger.slide;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.renvovio.messenger.util.HttpHelper;

class UrlMessageHandler extends Handler {

    final ImageScrollLayout layout;

    UrlMessageHandler(ImageScrollLayout imagescrolllayout)
    {
        super();
        layout = imagescrolllayout;
    }

    @Override
    public void handleMessage(Message message)
    {
    	String s = message.obj+"";
        if(!TextUtils.isEmpty(s))
        {
            HttpHelper.request(s);
        }
    }

}
