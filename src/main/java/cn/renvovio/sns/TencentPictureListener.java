package cn.renvovio.sns;

class TencentPictureListener extends WeiboRequestLogger {
	final ShareDialog dialog;

	TencentPictureListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onComplete(String response) {
		// Hands completion to the dialog; the response text is ignored.
		this.dialog.runOnUi();
	}
}
