/*
 * Turns STEP_PERCENT broadcasts into SlideImgActivity page moves and hides the hint on any
 * non-empty percent. The first numeric value scrolls from page 1, later ones from oldPercent to
 * the new value; "end" settles on a page and "back" finishes the activity.
 */
package cn.renvovio.messenger.slide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.renvovio.messenger.util.Logger2;

class Step extends BroadcastReceiver {

	Step(SlideImgActivity activity) {
		this.activity = activity;
	}

	final SlideImgActivity activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		String percent = intent.getStringExtra("percent");
		Logger2.info("slide", "percent is " + percent);
		if (!TextUtils.isEmpty(percent)) {
			activity.hintLayout.setVisibility(View.GONE);
			// A first value of "0" leaves oldPercent at 0, so the next value is again handled as
			// the first.
			if (TextUtils.isDigitsOnly(percent) && activity.oldPercent == 0) {
				Logger2.info("Slide", "Slide is first " + percent);
				activity.oldPercent = Integer.valueOf(percent);
				activity.imageLayout.scrollByPercent(Integer.valueOf(percent));
			} else if (TextUtils.isDigitsOnly(percent) && activity.oldPercent != 0) {
				Logger2.info("Slide", "Slide is new " + percent);
				activity.newPercent = Integer.valueOf(percent);
				Logger2.info("Slide", "old_percent is " + activity.oldPercent + " new_percent " + activity.newPercent);
				activity.imageLayout.scrollBetweenPercents(activity.newPercent, activity.oldPercent);
				activity.oldPercent = activity.newPercent;
			} else if ("end".equals(percent)) {
				// newPercent is still 0 if only a first value arrived, so such an end returns to
				// page 1.
				if (activity.newPercent >= 50) {
					activity.imageLayout.scrollToScreen(0);
					activity.bottomBar.setVisibility(View.VISIBLE);
				} else if (activity.newPercent < 50) {
					activity.imageLayout.scrollToScreen(1);
				}
			} else if ("back".equals(percent)) {
				activity.finish();
			}
		}
	}

}
