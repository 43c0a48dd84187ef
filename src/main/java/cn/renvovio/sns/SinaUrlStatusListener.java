package cn.renvovio.sns;

class SinaUrlStatusListener extends WeiboRequestLogger {
	final ShareDialog dialog;

	SinaUrlStatusListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onComplete(String response) {
		// Hands completion to the dialog; the response text is ignored.
		dialog.runOnUi();
	}
}
