package cn.renvovio.messenger;

import android.view.View;

/**
 * Opens the fragment's path menu; the clicked view is not used.
 */
class RefreshClickListener3 implements View.OnClickListener {
	final SDCardFragment fragment;

	RefreshClickListener3(SDCardFragment sdCardFragment) {
		this.fragment = sdCardFragment;
	}

	public void onClick(View view) {
		fragment.togglePathMenu();

	}
}
