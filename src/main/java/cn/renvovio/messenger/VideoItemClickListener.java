package cn.renvovio.messenger;

import android.view.View;
import android.widget.AdapterView;

import cn.renvovio.messenger.view.AndouDialog;

/**
 * Opens an action sheet with open, share and delete for the tapped item. Cancel has a null
 * listener, so it only closes the sheet.
 */
class VideoItemClickListener implements AdapterView.OnItemClickListener {
    final MediaFragment fragment;
    VideoItemClickListener(MediaFragment fr){
        fragment = fr;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored until videoAdapter exists.
        if (fragment.videoAdapter == null) return;
        MediaViewHolder holder = (MediaViewHolder) view.getTag();
        new AndouDialog(fragment.getActivity())
                .addTitle(R.string.action_resource)
                .addItems(new int[]{R.string.action_share_to,R.string.action_open,
                        R.string.action_delete}, new VideoSheetListener(this,position,holder))
                .addButtons(new int[]{R.string.action_cancel}, (AndouDialog.OnActionSheetButtonClick) null)
                .show();

    }
}
