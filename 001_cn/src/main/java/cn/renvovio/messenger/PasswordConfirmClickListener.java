package cn.renvovio.messenger;

import android.text.TextUtils;
import android.widget.Toast;

import cn.renvovio.backup.ShareController;
import cn.renvovio.messenger.view.AndouDialog.OnActionSheetButtonClick;

/**
 * Handles the password sheet. Button 0 refuses the friend. Button 1 checks the typed password
 * before starting the send.
 */
class PasswordConfirmClickListener implements OnActionSheetButtonClick {

	final String[] inputs;
	final ConnectFriendFragmentActivity activity;
	final String ownerName;
	final String expected;
	final String message;
	final boolean withSms;
	final boolean withContacts;
	final boolean withCalls;
	final boolean overwrite;
	final boolean encrypt;
	final boolean compress;
	final boolean deleteAfter;
	
	PasswordConfirmClickListener(ConnectFriendFragmentActivity activity, String ownerName, String[] inputs, String expected, String message, boolean withSms, boolean withContacts, boolean withCalls, boolean overwrite, boolean encrypt, boolean compress, boolean deleteAfter) {
		this.activity = activity;
		this.ownerName = ownerName;
		this.inputs = inputs;
		this.expected = expected;
		this.message = message;
		this.withSms = withSms;
		this.withContacts = withContacts;
		this.withCalls = withCalls;
		this.overwrite = overwrite;
		this.encrypt = encrypt;
		this.compress = compress;
		this.deleteAfter = deleteAfter;
	}
	
	@Override
	public void onButtonClick(int index) {
		if (index == 0) {
			activity.refuseFriendRequest(ownerName);
		} else if (index == 1) {
			// Reads slot 0 of the array kept by reference, so the input text must be stored there
			// before the button is pressed.
			String password = inputs[0];
			if (!TextUtils.isEmpty(password)) {
				// The comparison is exact and case-sensitive. Empty input is rejected first, with
				// its own message.
				if (password.equals(expected)) {
					ShareController backup = new ShareController(activity);
					backup.sendVerificationCode(ownerName, message, withSms, withContacts, withCalls, overwrite, encrypt, compress, deleteAfter);
					
				} else {
					Toast.makeText(activity, R.string.password_not_match, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity, R.string.pwd_cannot_be_empty, Toast.LENGTH_SHORT).show();
			}
			
		}
	}
}
