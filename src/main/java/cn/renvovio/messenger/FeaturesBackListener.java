/*
 * Click listener that holds a FeaturesActivity and finishes it on any click; the clicked view is
 * not used.
 */
package cn.renvovio.messenger;

import android.view.View;

class FeaturesBackListener implements View.OnClickListener {
	final FeaturesActivity activity;

	FeaturesBackListener(FeaturesActivity featuresFragmentActivity) {
		this.activity = featuresFragmentActivity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
