/*
 * Handles the action sheet that opens on a long press of an image. The chosen index picks one of
 * four actions on the pressed item. Share and slide send broadcasts, detail opens
 * ImageDetailActivity, and delete is passed to the fragment. Any other index does nothing.
 */
package cn.renvovio.messenger;

import android.content.Intent;

import cn.renvovio.bitmapfun.ui.ImageDetailActivity;
import cn.renvovio.messenger.view.AndouDialog;

/**
 * Action Item Selected Listener
 *
 */
class ImageActionListener implements AndouDialog.OnActionSheetItemClick {

	final ImageItemLongClickListener owner;
	final ImageCursorAdapter adapter;
	/**
	 * The adapter position of the pressed row. Share uses it to fetch the row's JSON, and detail
	 * sends it as the image to open.
	 */
	final int position;
	final ImageItemHolder item;

	ImageActionListener(ImageItemLongClickListener owner2,
			ImageCursorAdapter adapter2, int pos, ImageItemHolder item2) {
		owner = owner2;
		adapter = adapter2;
		position = pos;
		item = item2;
	}

	@Override
	public void onItemClick(int index) {
		switch (index) {
		case 0:// Share
		{
			// The adapter builds the JSON for this row. The broadcast passes it on under the
			// "share_json" extra.
			String json = adapter.getJsonForPosition(position);
			Intent intent = new Intent("cn.renvovio.messenger.action.RECEIVE_RES");
			intent.putExtra("share_json", json);
			owner.fragment.getActivity().sendBroadcast(intent);
		}
			break;
		case 1:// Add Slide
		{
			Intent intent = new Intent("cn.renvovio.messenger.action.IMAGE_SLIDE");
			// The image's time value serves as its id here, and case 3 uses the same value to
			// delete the image.
			intent.putExtra("image_id", item.time);
			intent.putExtra("image_path", item.path);
			owner.fragment.getActivity().sendBroadcast(intent);
		}
			break;
		case 2:// Detail
		{
			Intent intent = new Intent(owner.fragment.getActivity(),
					ImageDetailActivity.class);
			intent.putExtra("extra_image", position);
			owner.fragment.startActivity(intent);
			// Called right after startActivity, so the new screen slides in from the right.
			owner.fragment.getActivity().overridePendingTransition(
					R.anim.enter_right, R.anim.exit_left);
		}
			break;
		case 3:// Delete
		{
			owner.fragment.deleteImage(item.time);
		}
			break;
		}
	}
}
