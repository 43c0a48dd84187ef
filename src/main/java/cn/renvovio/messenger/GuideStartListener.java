/*
 * Click handler for the guide's start control. With finishOnClick set it only closes the guide;
 * otherwise it posts GuideNavigateTask to a Handler on the current thread, so navigation runs
 * after this click handler returns.
 */
package cn.renvovio.messenger;

import android.os.Handler;
import android.view.View;

class GuideStartListener implements View.OnClickListener {
    final boolean finishOnClick;
    final GuideActivity activity;

    GuideStartListener(GuideActivity activity, boolean finishOnClick) {
        this.activity = activity;
        this.finishOnClick = finishOnClick;
    }

    @Override
    public void onClick(View view) {
        if (this.finishOnClick) {
            this.activity.finish();
        } else {
            new Handler().post(new GuideNavigateTask(this.activity));
        }
    }
}
