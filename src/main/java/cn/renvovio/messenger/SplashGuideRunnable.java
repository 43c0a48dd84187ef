/*
 * Moves from the splash screen to GuideActivity unless exitRequested is set. The splash is
 * finished in a finally block, so it closes even if the launch fails.
 */
package cn.renvovio.messenger;

import android.content.ActivityNotFoundException;
import android.content.Intent;

class SplashGuideRunnable implements Runnable {

    final SplashActivity activity;

    SplashGuideRunnable(SplashActivity activity2) {
        activity = activity2;
    }

    @Override
    public void run() {
        if (!activity.exitRequested) {
            try {
                // 跳转至引导页面
                Intent intent = new Intent(activity, GuideActivity.class);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            } finally {
                activity.finish();
                activity.overridePendingTransition(R.anim.enter_right, R.anim.exit_left);
            }
        }
    }

}
