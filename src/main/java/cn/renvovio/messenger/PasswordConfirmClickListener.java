/*
 * Checks a typed password before sharing with a friend. It holds the friend's address, nickname
 * and seven content flags chosen earlier. On a match, a new ShareController sends the verification
 * code with those flags. A mismatch or empty input shows a toast and sends nothing.
 */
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

	/**
	 * Read at click time, not at construction: index 0 must hold the typed text when button 1 is
	 * tapped.
	 */
	final String[] inputs;
	final ConnectFriendFragmentActivity activity;
	final String friendIp;
	final String expected;
	final String friendNickname;
	final boolean contact;
	final boolean sms;
	final boolean app;
	final boolean photos;
	final boolean audios;
	final boolean videos;
	final boolean phonecall;
	
	PasswordConfirmClickListener(ConnectFriendFragmentActivity activity, String friendIp, String[] inputs, String expected, String friendNickname, boolean contact, boolean sms, boolean app, boolean photos, boolean audios, boolean videos, boolean phonecall) {
		this.activity = activity;
		this.friendIp = friendIp;
		this.inputs = inputs;
		this.expected = expected;
		this.friendNickname = friendNickname;
		this.contact = contact;
		this.sms = sms;
		this.app = app;
		this.photos = photos;
		this.audios = audios;
		this.videos = videos;
		this.phonecall = phonecall;
	}
	
	@Override
	public void onButtonClick(int index) {
		if (index == 0) {
			activity.refuseFriendRequest(friendIp);
		} else if (index == 1) {
			String password = inputs[0];
			// TextUtils.isEmpty treats both null and "" as empty, so neither reaches the
			// comparison.
			if (!TextUtils.isEmpty(password)) {
				// The match is exact and case-sensitive. A null expected value never matches a
				// non-empty password.
				if (password.equals(expected)) {
					ShareController backup = new ShareController(activity);
					backup.sendVerificationCode(friendIp, friendNickname, contact, sms, app, photos, audios, videos, phonecall);
					
				} else {
					Toast.makeText(activity, R.string.password_not_match, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity, R.string.pwd_cannot_be_empty, Toast.LENGTH_SHORT).show();
			}
			
		}
	}
}
