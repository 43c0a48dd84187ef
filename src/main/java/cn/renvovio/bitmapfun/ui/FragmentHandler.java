package cn.renvovio.bitmapfun.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

/**
 * Shares the fragment's image with the connected friends: the main screen sends what arrives in a
 * RECEIVE_RES broadcast.
 */
class FragmentHandler extends Handler {

	final ImageDetailFragment fragment;

	FragmentHandler(ImageDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fragment.getActivity() == null) {
			return;
		}
		String json = fragment.getImageInfoJson(fragment.resId);
		if (!TextUtils.isEmpty(json)) {
			Intent intent = new Intent("cn.renvovio.messenger.action.RECEIVE_RES");
			intent.putExtra("share_json", json);
			fragment.getActivity().sendBroadcast(intent);
		}
	}
}
