/*
 * Click listener that forwards every click on its view to the activity's deleteFile method.
 */
package cn.renvovio.messenger.slide;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

	final SlideImgActivity activity;

	DeleteClickListener(SlideImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deleteFile();
	}
}
