package cn.renvovio.messenger.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands the current text of the sheet's edit field to the listener after every change, so the
 * listener always holds the latest text when a button is pressed.
 */
class EditTextWatcher implements TextWatcher {

	final AndouDialog dialog;
	final AndouDialog.OnActionSheetEditFinished listener;

	EditTextWatcher(AndouDialog dialog, AndouDialog.OnActionSheetEditFinished listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (listener != null)
			listener.onTextFinished(s.toString());
	}
}
