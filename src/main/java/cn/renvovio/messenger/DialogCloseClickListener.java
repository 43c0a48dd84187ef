/*
 * Click handler bound to one options dialog; each tap only dismisses that dialog.
 */
package cn.renvovio.messenger;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Closes the options dialog without sending anything.
 */
class DialogCloseClickListener implements OnClickListener {

	/**
	 * Set once in the constructor; a null dialog makes every click throw.
	 */
	final ConnectFriendOptionsDialog dialog;
	
	DialogCloseClickListener(ConnectFriendOptionsDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
