package cn.renvovio.sns;

class SinaPicStatusListener extends WeiboRequestLogger {
	final ShareDialog dialog;

	SinaPicStatusListener(ShareDialog d) {
		this.dialog = d;
	}

	@Override
	public void onComplete(String response) {
		// Hands completion to the dialog; the response text is ignored.
		dialog.runOnUi();
	}
}
