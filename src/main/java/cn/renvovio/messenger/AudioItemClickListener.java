package cn.renvovio.messenger;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.renvovio.messenger.view.AndouDialog;
import cn.renvovio.messenger.view.AndouDialog.OnActionSheetButtonClick;

class AudioItemClickListener implements OnItemClickListener {

	final MediaFragment fragment;
	
	AudioItemClickListener(MediaFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// The row view's tag must be a MediaItemHolder. The item order here defines the indexes
		// that AudioSheetListener receives: share 0, play 1, delete 2.
		MediaItemHolder holder = (MediaItemHolder) view.getTag();
		new AndouDialog(fragment.getActivity())
				.addTitle(R.string.operation_list)
				.addItems(
						new int[] { R.string.share, R.string.media_play,
								R.string.delete }, new AudioSheetListener(
								AudioItemClickListener.this, index, holder))
				.addButtons(new int[] { R.string.cancel },
						(OnActionSheetButtonClick) null).show();
	}

}
