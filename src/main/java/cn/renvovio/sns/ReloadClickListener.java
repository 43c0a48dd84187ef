/*
 * Dialog button handler for retrying authorization: with a network it reloads the activity's
 * authUrl in its WebView, otherwise it posts message 100 to the activity's handler.
 */
package cn.renvovio.sns;

import android.content.DialogInterface;
import android.os.Message;

import com.tencent.weibo.sdk.android.api.util.Util;

class ReloadClickListener implements DialogInterface.OnClickListener {
    final TencentWebAuthActivity activity;

    ReloadClickListener(TencentWebAuthActivity activity)
    {
    	this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        // Checked on every click, so a retry after the network returns reloads the page.
        if (Util.isNetworkAvailable(this.activity)) {
        	activity.webView.loadUrl(activity.authUrl);
        } else {
          // 网络不可用时通知界面弹出提示
          Message localMessage = Message.obtain();
          // The handler acts on this what value.
          localMessage.what = 100;
          activity.handler.sendMessage(localMessage);
        }
    }
  }
