package cn.renvovio.messenger;

import android.content.Intent;

import cn.renvovio.messenger.util.FileUtil;
import cn.renvovio.messenger.view.AndouDialog.OnActionSheetItemClick;

class VideoSheetListener implements OnActionSheetItemClick {
    final VideoItemClickListener outer;
    final int position;
	final MediaViewHolder item;

	VideoSheetListener(VideoItemClickListener arg, int index, final MediaViewHolder holder) {
		this.outer = arg;
		this.position = index;
		this.item = holder;
	}
	@Override
	public void onItemClick(int anInt) {
		// Action 0 shares the video row's JSON, 1 opens the file, 2 deletes it.
		switch (anInt) {
		case 0:
			String json = outer.fragment.videoAdapter.buildVideoJson(position);
			Intent intent = new Intent("cn.renvovio.messenger.action.RECEIVE_RES");
			intent.putExtra("share_json", json);
			outer.fragment.getActivity().sendBroadcast(intent);
			break;
		case 1:
			FileUtil.openFile(outer.fragment.getActivity(), item.filePath);
			break;
		case 2:
			// deleteMedia runs before the file is removed, using the size captured in the holder.
			outer.fragment.deleteMedia(item.fileSize, 1);
			FileUtil.deleteFile(outer.fragment.getActivity(), item.filePath);
			break;
		}
	}
}
