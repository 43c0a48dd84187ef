/*
 * Click listener that closes its AboutActivity by calling finish on each click.
 */
package cn.renvovio.messenger;

import android.view.View;

class AboutBackListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutBackListener(AboutActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.finish();
	}
}
