package cn.renvovio.sns;

class TencentPicUrlListener extends WeiboRequestLogger {
	final ShareDialog dialog;

	TencentPicUrlListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onComplete(String response) {
		// Hands completion to the dialog; the response text is ignored.
		dialog.runOnUi();
	}
}
