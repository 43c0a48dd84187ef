package cn.renvovio.sns;

class DialogListenerC extends WeiboRequestLogger {
	final ShareDialog dialog;

	DialogListenerC(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onComplete(String response) {
		// Hands completion to the dialog; the response text is ignored.
		dialog.runOnUi();
	}
}
