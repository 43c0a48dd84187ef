/*
 * Reacts to a push notification's custom click action by opening ConnectFriendFragmentActivity
 * with the boolean extra umeng_feedback set to true, started through the application it was built
 * with.
 */
package cn.renvovio;

import android.content.Context;
import android.content.Intent;

import cn.renvovio.messenger.ConnectFriendFragmentActivity;
import cn.renvovio.messenger.util.Logger2;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

class NotificationClickHandler extends UmengNotificationClickHandler
{

	final XenderApplication app;
	NotificationClickHandler(XenderApplication a)
	{
		app = a;
	}

	@Override
	public void dealWithCustomAction(Context context, UMessage msg)
	{
		Logger2.info("test", "msg=notificationClickHandler=dealWithCustomAction=" + msg.custom);
		Intent intent = new Intent(context,
				ConnectFriendFragmentActivity.class);
		// The start goes through the application rather than an Activity, so the new-task flag is
		// required for the launch.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("umeng_feedback", true);
		app.startActivity(intent);

	}

}
