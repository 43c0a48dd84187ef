package cn.renvovio.messenger;

import android.view.View;

class InternalStorageClickListener implements android.view.View.OnClickListener {

	final SDCardFragment fragment;

	InternalStorageClickListener(SDCardFragment sdCardFragment) {
		fragment = sdCardFragment;
	}

	public void onClick(View view) {
		// Opens the internal path as category 0.
		fragment.initFileBrowser(fragment.internalPath, 0);
	}
}
