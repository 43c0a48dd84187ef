package cn.renvovio.messenger;

import android.content.Intent;

import cn.renvovio.messenger.util.FileUtil;
import cn.renvovio.messenger.view.AndouDialog;

/**
 * Row 0 broadcasts the item's share JSON, row 1 opens the file, and row 2 removes the row and then
 * deletes the file.
 */
class AudioSheetListener implements AndouDialog.OnActionSheetItemClick {
	final AudioItemClickListener owner;
	final int position;
	final MediaItemHolder item;

	AudioSheetListener(AudioItemClickListener owner, int position, MediaItemHolder item) {
		this.owner = owner;
		this.position = position;
		this.item = item;
	}

	@Override
	public void onItemClick(int index) {
		switch (index) {
		case 0:
			String shareJson = owner.fragment.audioAdapter.getItemJson(position);
			// Receivers must listen for this exact action string and read the JSON from the
			// "share_json" extra.
			Intent intent = new Intent("cn.renvovio.messenger.action.RECEIVE_RES");
			intent.putExtra("share_json", shareJson);
			owner.fragment.getActivity().sendBroadcast(intent);
			break;

		case 1:
			FileUtil.openFile(owner.fragment.getActivity(), item.path);
			break;

		case 2:
			owner.fragment.deleteMedia(item.time, 0);
			FileUtil.deleteFile(owner.fragment.getActivity(), item.path);
			break;
		}
	}
}
