package cn.renvovio.messenger.slide;

import android.view.View;

/**
 * Click handler that calls deleteFile on the activity; the view is ignored.
 */
class BackButtonListener implements View.OnClickListener {

	final SlideImgActivity activity;

	BackButtonListener(SlideImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deleteFile();
	}
}
