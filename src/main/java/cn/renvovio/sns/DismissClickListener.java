/*
 * View click listener that dismisses the given share dialog, with no other effect.
 */
package cn.renvovio.sns;

import android.view.View;

class DismissClickListener implements View.OnClickListener
{
	final ShareDialog dialog;

	DismissClickListener(ShareDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		this.dialog.dismiss();
	}
}
