/*
 * Click listener that forwards every click on its view to the activity's moveToFolder method.
 */
package cn.renvovio.messenger.slide;

import android.view.View;

class MoveClickListener implements View.OnClickListener {
	final SlideImgActivity activity;

	MoveClickListener(SlideImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.moveToFolder();
	}

}
