/*
 * Switches the SD card screen between internal and external views when a tab is tapped. The tapped
 * tab turns sky blue and the other returns to the title colour, internal sets tabIndex 1 and
 * external 0, then setLayoutMode applies it. Any other view id leaves tabIndex as it was but still
 * reapplies it.
 */
package cn.renvovio.messenger;

import android.view.View;

class ViewModeClickListener implements View.OnClickListener {
	final SDCardFragment fragment;

	ViewModeClickListener(SDCardFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.internal:
			fragment.internalTab.setTextColor(fragment.getResources().getColor(R.color.skyblue));
			fragment.externalTab.setTextColor(fragment.getResources().getColor(R.color.title_text));
			fragment.tabIndex = 1;
			break;
		case R.id.external:
			fragment.internalTab.setTextColor(fragment.getResources().getColor(R.color.title_text));
			fragment.externalTab.setTextColor(fragment.getResources().getColor(R.color.skyblue));
			fragment.tabIndex = 0;
			break;
		}
		fragment.setLayoutMode(fragment.tabIndex);
	}

}
