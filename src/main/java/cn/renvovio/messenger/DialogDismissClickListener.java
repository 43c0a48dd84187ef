/*
 * Click handler tied to a single options dialog, which it closes on each tap.
 */
package cn.renvovio.messenger;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Dismisses the options dialog and sends nothing.
 */
class DialogDismissClickListener implements OnClickListener {

	final ConnectFriendOptionsDialog dialog;
	
	DialogDismissClickListener(ConnectFriendOptionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The tapped view is ignored; only the stored dialog is used.
		dialog.dismiss();
	}
}
