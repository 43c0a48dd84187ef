/*
 * On click, asks the SD card fragment to show its root list again.
 */
package cn.renvovio.messenger;

import android.view.View;

class ReloadClickListener implements android.view.View.OnClickListener {
	final SDCardFragment fragment;

	ReloadClickListener(SDCardFragment sdCardFragment) {
		this.fragment = sdCardFragment;
	}

	@Override
	public void onClick(View view) {
		fragment.showRootList();
	}
}
