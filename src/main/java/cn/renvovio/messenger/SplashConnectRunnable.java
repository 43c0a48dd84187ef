/*
 * Moves from the splash screen to ConnectFriendFragmentActivity, passing along the pending share
 * JSON when there is one. It does nothing once exitRequested is set. Otherwise the splash activity
 * is always finished, even if the target activity cannot be found.
 */
package cn.renvovio.messenger;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

class SplashConnectRunnable implements Runnable {

    final SplashActivity activity;

    SplashConnectRunnable(SplashActivity activity2) {
        activity = activity2;
    }

    @Override
    public void run() {
        if (!activity.exitRequested) {
            try {
                // 跳转至连接页面
                Intent intent = new Intent(activity,
                        ConnectFriendFragmentActivity.class);
                // The extra is added only when shareJson is neither null nor empty.
                if (!TextUtils.isEmpty(activity.shareJson)) {
                    intent.putExtra("extra_res_info",
                            activity.shareJson);
                }
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            } finally {
                // In the finally block, so the splash closes and plays its slide animation even
                // after an ActivityNotFoundException.
                activity.finish();
                activity.overridePendingTransition(R.anim.enter_right, R.anim.exit_left);
            }
        }
    }
}
