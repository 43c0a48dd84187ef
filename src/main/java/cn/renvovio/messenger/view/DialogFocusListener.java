/*
 * When the watched view gains focus, sets the dialog window's soft input mode so the keyboard is
 * always shown; losing focus changes nothing.
 */
package cn.renvovio.messenger.view;

import android.view.View;
import android.view.WindowManager;

class DialogFocusListener implements View.OnFocusChangeListener {

	DialogFocusListener(AndouDialog dialog) {
		this.dialog=dialog;
	}

	AndouDialog dialog;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus)
			dialog.dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
}
