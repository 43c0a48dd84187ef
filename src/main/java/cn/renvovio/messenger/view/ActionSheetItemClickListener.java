/*
 * Click handler for one action-sheet row: it dismisses the dialog's inner dialog first, then
 * passes the row's fixed position to the listener, if one was given.
 */
package cn.renvovio.messenger.view;

import android.view.View;

class ActionSheetItemClickListener implements View.OnClickListener {

	ActionSheetItemClickListener(AndouDialog dialog,AndouDialog.OnActionSheetItemClick listener,
								 int position) {
		this.dialog=dialog;
		this.listener = listener;
		this.position = position;
	}

	AndouDialog dialog;
	AndouDialog.OnActionSheetItemClick listener;
	int position;

	public void onClick(View v) {
		dialog.dialog.dismiss();
		if (listener != null)
			listener.onItemClick(position);
	}
}
