package cn.renvovio.sns;

class DialogListenerA extends WeiboRequestLogger {
	final ShareDialog dialog;

	DialogListenerA(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onComplete(String response) {
		// Hands completion to the dialog; the response text is ignored.
		dialog.runOnUi();
	}
}
