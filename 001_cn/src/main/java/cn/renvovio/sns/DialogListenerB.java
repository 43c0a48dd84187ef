package cn.renvovio.sns;

class DialogListenerB extends WeiboRequestLogger {
	final ShareDialog dialog;

	DialogListenerB(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onComplete(String response) {
		// Hands completion to the dialog; the response text is ignored.
		this.dialog.runOnUi();
	}
}
