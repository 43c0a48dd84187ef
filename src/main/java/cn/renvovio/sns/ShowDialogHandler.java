/*
 * Handler for the authorization activity that shows dialog 4 on message 100 and ignores others.
 */
package cn.renvovio.sns;

import android.os.Handler;
import android.os.Message;

class ShowDialogHandler extends Handler
{
	final TencentWebAuthActivity activity;

	ShowDialogHandler(TencentWebAuthActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message)
	{
		super.handleMessage(message);
		// 100: 网络不可用，弹出对话框 4
		switch (message.what)
		{
		default:
			return;
		// Falls out of the switch to showDialog below.
		case 100:
		}
		this.activity.showDialog(4);
	}
}
