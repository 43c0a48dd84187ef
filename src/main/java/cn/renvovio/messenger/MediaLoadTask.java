package cn.renvovio.messenger;

import android.database.Cursor;

import cn.renvovio.bitmapfun.util.BackgroundTask;

/**
 * 多媒体文件搜索后，加载适配器详情任务
 */
class MediaLoadTask extends BackgroundTask {

	int type = 0;
	final MediaFragment fragment;

	MediaLoadTask(MediaFragment fragment2) {
		super();
		fragment = fragment2;
	}

	/**
	 * params[0] is the type: 0 sets up the audio list, 1 the video list. It is kept for
	 * onCursorLoaded.
	 */
	protected Cursor loadCursor(Integer... params) {
		type = params[0];
		return fragment.queryMedia(type);
	}

	/**
	 * Each type gets its adapter once, built from the cursor loaded in the background; a cursor
	 * that no adapter takes is closed. A null cursor reports the count and returns without calling
	 * loadTab.
	 */
	protected void onCursorLoaded(Cursor c) {
		if (type == 0) {
			if (fragment.audioAdapter == null) {
				Cursor myCursor = c;
				if (myCursor == null) {
					fragment.reportCount();
					return;
				}
				fragment.audioAdapter = new AudioListAdapter(fragment,
						fragment.getActivity(),
						R.layout.music_item_layout, myCursor);
				fragment.audioList.setAdapter(fragment.audioAdapter);
				fragment.audioList.setOnScrollListener(fragment.audioAdapter);
				c = null;
			}
		} else if (type == 1) {
			if (fragment.videoAdapter == null) {
				Cursor myCursor = c;
				if (myCursor == null) {
					fragment.reportCount();
					return;
				}
				fragment.videoAdapter = new VideoCursorAdapter(fragment,
						fragment.getActivity(), R.layout.media_item_video_managed,
						myCursor);
				fragment.videoList.setAdapter(fragment.videoAdapter);
				fragment.videoList.setOnScrollListener(fragment.videoAdapter);
				c = null;
			}
		}
		if (c != null) {
			c.close();
		}
		// Any other type skips adapter setup and goes straight to loadTab.
		fragment.loadTab(type);
		cancel(true);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadCursor((Integer[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onCursorLoaded((Cursor) result);
	}

}
