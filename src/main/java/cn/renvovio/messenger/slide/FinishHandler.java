/*
 * Handler that finishes the given ImageShow on any message, ignoring the message's what, arguments
 * and obj.
 */
package cn.renvovio.messenger.slide;

import android.os.Handler;
import android.os.Message;

class FinishHandler extends Handler
{
    final ImageShow imageShow;

    FinishHandler(ImageShow imageshow)
    {
        super();
        imageShow = imageshow;
    }

    @Override
    public void handleMessage(Message message)
    {
        imageShow.finish();
    }
}
