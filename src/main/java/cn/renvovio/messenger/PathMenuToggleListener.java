package cn.renvovio.messenger;

import android.view.View;

/**
 * Opens the fragment's path menu; the clicked view is not used.
 */
class PathMenuToggleListener implements View.OnClickListener {
	final SDCardFragment fragment;

	PathMenuToggleListener(SDCardFragment sdCardFragment) {
		this.fragment = sdCardFragment;
	}

	public void onClick(View view) {
		fragment.togglePathMenu();

	}
}
