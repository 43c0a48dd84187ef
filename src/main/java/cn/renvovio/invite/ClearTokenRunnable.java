/*
 * Handles a rejected Weibo token through the activity held by the given SinaLogoutCallback, so the
 * saved token is gone before NameSetActivity starts.
 */
package cn.renvovio.invite;

import android.content.Intent;
import android.widget.Toast;

import cn.renvovio.R;
import cn.renvovio.setname.NameSetActivity;

import com.weibo.sdk.android.util.AccessTokenKeeper;

/**
 * Clears the stored Weibo token, shows the invalid-token toast, and opens NameSetActivity.
 */
class ClearTokenRunnable implements Runnable{
	
	final SinaLogoutCallback callback;
	
	@Override
	public void run() {
		AccessTokenKeeper.clear(callback.activity.context);
		Toast.makeText(callback.activity.context, R.string.accesstoken_invalid, Toast.LENGTH_SHORT).show(); 
		// The intent is built from the callback's activity, so NameSetActivity opens on top of it;
		// that activity is not finished here.
		Intent nameIntent = new Intent(callback.activity, NameSetActivity.class);
		callback.activity.startActivity(nameIntent);
	}
	
	ClearTokenRunnable(SinaLogoutCallback friendCb){
		callback = friendCb;
	}
}
