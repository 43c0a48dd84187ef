/*
 * Closes the FAQ activity when the view it is attached to is clicked.
 */
package cn.renvovio.messenger;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final FaqActivity activity;

	FinishClickListener(FaqActivity faqActivity) {
		this.activity = faqActivity;
	}

	public void onClick(View view) {
		activity.finish();

	}
}
