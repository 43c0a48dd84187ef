/*
 * Handles incoming broadcasts by their extras. A verification_code opens
 * ConnectFriendFragmentActivity with that code; otherwise the information string is read as a JSON
 * array. When its first object has category magic, the phone vibrates for 500 ms and a toast
 * greets the named spirit. Every other case is routed by the top activity: when it or
 * SlideImgActivity is in front, ConnectFriendFragmentActivity is opened with the same extras, and
 * otherwise the extras are resent as a SHARED_DATA broadcast limited to this package.
 */
package cn.renvovio.messenger;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import cn.renvovio.messenger.util.Logger2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewInfoReceiver extends BroadcastReceiver {

	/**
	 * Looked up on first use and reused by later calls on the same receiver instance.
	 */
	Vibrator vibrator;

	/**
	 * Reads the class name of the top activity in the first running task.
	 */
	private String getTopActivityName(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager
				.getRunningTasks(1);
		// Throws if the task list is empty. handleInfoIntent then falls back to the rebroadcast.
		ActivityManager.RunningTaskInfo info = runningTaskInfo.get(0);
		ComponentName component = info.topActivity;
		String currentActivity = component.getClassName();
		return currentActivity;
	}

	private void handleInfoIntent(Context context, Intent intent) {
		if (intent != null) {
			Bundle data = intent.getExtras();
			if (data != null) {
				String information = data.getString("information");
				Logger2.info("history", "NewInfoReceiver info1 " + information);
				// A missing category, a string that is not a JSON array or any other JSON error is
				// caught and printed, and handling then continues to the routing below.
				try {
					JSONArray jArray = new JSONArray(information);
					if (jArray != null) {
						if (jArray.length() > 0) {
							JSONObject jObj = jArray.getJSONObject(0);
							String category = jObj.getString("category");
							if (!TextUtils.isEmpty(category)) {
								if (category.equals("magic")) {
									String spiritName = jObj
											.getString("spirit_name");
									if (vibrator == null)
										vibrator = (Vibrator) context
												.getSystemService(Context.VIBRATOR_SERVICE);
									vibrator.vibrate(500);
									Toast.makeText(
											context,
											spiritName
													+ " "
													+ context
															.getString(R.string.spirit_hello),
											Toast.LENGTH_LONG).show();
									return;
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String cn = null;
				try {
					cn = getTopActivityName(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Logger2.info("NewInfoReceiver", "currentActivity is " + cn);

				// Names are compared without regard to case; only these two class names send the
				// extras to the activity.
				if ("cn.renvovio.messenger.ConnectFriendFragmentActivity"
						.equalsIgnoreCase(cn)
						|| "cn.renvovio.messenger.slide.SlideImgActivity"
								.equalsIgnoreCase(cn)) {
					Intent info2 = new Intent(context,
							ConnectFriendFragmentActivity.class);
					// A receiver context is not an activity, so starting an activity from it needs
					// FLAG_ACTIVITY_NEW_TASK.
					info2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					info2.putExtras(intent.getExtras());
					context.startActivity(info2);
				} else {

					Intent info2 = new Intent(
							"cn.renvovio.messenger.action.SHARED_DATA");
					// setPackage keeps the resent broadcast inside this app.
					info2.setPackage(context.getPackageName());
					info2.putExtras(intent.getExtras());
					context.sendBroadcast(info2);

				}
			}
		}
	}

	private void openVerification(Context context, String code) {
		// An empty or null code does nothing, and any failure to start the activity is ignored.
		if (!TextUtils.isEmpty(code)) {
			try {
				Intent info2 = new Intent(context,
						ConnectFriendFragmentActivity.class);
				info2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				info2.putExtra("verification_code", code);
				context.startActivity(info2);
			} catch (Exception e) {

			}

		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			Bundle data = intent.getExtras();
			if (data != null) {
				// A verification code takes priority, so no info handling runs for that intent.
				// Any exception in the info path is logged.
				if (data.containsKey("verification_code")) {

					String verificationCode = data
							.getString("verification_code");
					openVerification(context, verificationCode);
				} else {
					try {
						handleInfoIntent(context, intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
