/*
 * Lists device audio and video from the media store in two tabs, each with a count label, plus a
 * shared empty message and an icon loader per tab. onCreate inflates the view once, fills both
 * counters, builds the icon loaders and binds listeners, then starts MediaLoadTask with
 * currentTab; onCreateView returns that same view each time. loadTab builds a tab's adapter on
 * first use from queryMedia, and refreshStatus then shows the list or the empty text and records
 * currentTab. Selection counts go to the host activity, which must be a
 * ConnectFriendFragmentActivity.
 */
package cn.renvovio.messenger;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.view.MediaIconLoader;

import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MediaFragment extends Fragment {
	private View rootView;
	int screenWidth;
	ListView audioList;
	ListView videoList;
	TextView emptyView;
	/**
	 * 0 means audio and 1 means video; refreshStatus keeps it up to date.
	 */
	int currentTab = 0;

	List selectedItems = new ArrayList();
	TextView audioCountView;
	TextView videoCountView;
	private RelativeLayout audioTab;
	private RelativeLayout videoTab;
	AudioListAdapter audioAdapter;
	VideoCursorAdapter videoAdapter;
	MediaIconLoader audioIconLoader;
	MediaIconLoader videoIconLoader;

	private int spacing;
	/**
	 * Rebuilt from zero on each reportCount call.
	 */
	private int selectedCount = 0;

	private View.OnClickListener tabClickListener = new MediaTabClickListener(this);
	AdapterView.OnItemClickListener audioItemClickListener = new AudioItemClickListener(
			this);

	AdapterView.OnItemClickListener videoItemClickListener = new VideoItemClickListener(
			this);

	public MediaFragment() {

	}

	/**
	 * MediaHandler receives this fragment so the messages it handles can reach the fragment's
	 * members.
	 */
	Handler handler = new MediaHandler(this);

	/**
	 * Splits milliseconds into two-digit parts. For example, 3725000 gives 3725 seconds: seconds
	 * 5, minutes 62 % 60 = 2 and hours 1, returning 01:02:05, or 02:05 without hours since the
	 * hour is dropped. Hours above 99 print with more digits.
	 */
	String formatDuration(long value, boolean withHour) {
		DecimalFormat nf = new DecimalFormat("00");
		int seconds = (int) (value / 1000 % 60);
		int minutes = (int) (value / 1000 / 60 % 60);
		int hours = (int) (value / 1000 / 60 / 60);
		if (withHour) {
			return new StringBuilder().append(nf.format(hours)).append(":")
					.append(nf.format(minutes)).append(":")
					.append(nf.format(seconds)).toString();
		} else {
			return new StringBuilder().append(nf.format(minutes)).append(":")
					.append(nf.format(seconds)).toString();
		}

	}

	/**
	 * Stores targetPosition as currentTab before any view changes; a value other than 0 or 1
	 * updates currentTab but leaves every view as it is.
	 */
	private void refreshStatus(int targetPosition) {
		Logger2.info("media", "@switchToSpecifiedStatus--------"
				+ targetPosition);
		currentTab = targetPosition;
		switch (targetPosition) {
		case 0:// 音频
			videoList.setVisibility(View.GONE);
			emptyView.setText(R.string.no_audios);
			if (audioList.getCount() == 0) {
				audioList.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);

			} else {
				emptyView.setVisibility(View.GONE);
				audioList.setVisibility(View.VISIBLE);
			}
			break;
		case 1:// 视频
			audioList.setVisibility(View.GONE);
			emptyView.setText(R.string.no_videos);
			if (videoList.getCount() == 0) {
				videoList.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
				videoList.setVisibility(View.VISIBLE);
			}
			break;

		}
	}

	/**
	 * Each tab's adapter is created once and then reused; when the query gives a null cursor, only
	 * the count is reported.
	 */
	final void loadTab(int whichTab) {
		switch (whichTab) {
		case 0:// 列表
			if (audioAdapter == null) {
				Cursor cursor = queryMedia(whichTab);
				if (cursor == null) {
					reportCount();
				} else {
					audioAdapter = new AudioListAdapter(this, getActivity(),
							R.layout.audios_view_item, cursor);
					audioList.setAdapter(audioAdapter);
					audioList.setOnScrollListener(audioAdapter);
				}

			}
			break;
		case 1:// 视频
			if (videoAdapter == null) {
				Cursor cursor = queryMedia(whichTab);
				// For video a null cursor breaks out here, so setSelectedPosition and
				// refreshStatus are skipped; the audio branch still goes on to refreshStatus.
				if (cursor == null) {
					reportCount();
					break;
				} else {
					videoAdapter = new VideoCursorAdapter(this, getActivity(),
							R.layout.videos_view_item, cursor);
					videoList.setAdapter(videoAdapter);
					videoList.setOnScrollListener(videoAdapter);
				}
			}
			// Re-applies the adapter's current selected position; this line is reached only when
			// videoAdapter exists.
			videoAdapter.setSelectedPosition(videoAdapter.getSelectedPosition());

			break;
		}
		refreshStatus(whichTab);
	}

	/**
	 * queryMedia(1) uses these columns with no filter, sorted by DATE_MODIFIED newest first, so
	 * every video row is returned.
	 */
	String[] videoProjection = { MediaStore.Video.Media._ID,
			MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
			MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_MODIFIED,
			MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.TITLE,
			MediaStore.Video.Media.DURATION };
	/**
	 * The last entry is an aggregate count(distinct ...) expression used as a column, which pairs
	 * with the group by that queryMedia appends to the audio selection.
	 */
	String[] audioProjection = { MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
			MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_MODIFIED,
			MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.DURATION, "count(distinct "
					+ MediaStore.Audio.Media.SIZE + " and "
					+ MediaStore.Audio.Media.TITLE + ")", };

	final Cursor queryMedia(int whichTab) {
		Cursor result = null;
		switch (whichTab) {
		case 0:// 音频
			// The selection text _size>=102400)group by(_size),(title has unbalanced parentheses
			// and only forms valid SQL when enclosed in an outer pair. Once enclosed, it keeps
			// files of at least 102400 bytes and groups rows that share size and title, ordered by
			// TITLE_KEY.
			result = getActivity().getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					audioProjection,
					"_size>=" + 100 * 1024 + ")" + "group by("
							+ MediaStore.Audio.Media.SIZE + ")"
							+ "," + "(" + MediaStore.Audio.Media.TITLE, null,
					MediaStore.Audio.Media.TITLE_KEY);
			break;
		case 1:// 视频
			result = getActivity().getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					videoProjection, null, null,
					MediaStore.Video.Media.DATE_MODIFIED + " desc");
			break;
		}
		// Null for a tab other than 0 or 1, and may be null from the resolver; callers own any
		// non-null cursor and must close it.
		return result;
	}

	private void bindListeners() {
		// 两个Tab切换
		audioTab.setOnClickListener(tabClickListener);
		videoTab.setOnClickListener(tabClickListener);
		videoList.setOnItemClickListener(videoItemClickListener);
		audioList.setOnItemClickListener(audioItemClickListener);
		// onResume is called directly here, which records a page start and resumes both icon
		// loaders. The loaders must therefore exist before this method runs, as they do in
		// onCreate.
		onResume();
	}

	/**
	 * Queries each tab only to read its row count and closes the cursor straight away; a null
	 * cursor leaves that count at 0. The audio count comes from the grouped query.
	 */
	private void updateCounts() {
		int audioCount = 0;// 音频
		int videoCount = 0;// 视频
		Cursor audioCursor = queryMedia(0);
		if (audioCursor != null) {
			audioCount = audioCursor.getCount();
			audioCursor.close();
		}
		Cursor videosCursor = queryMedia(1);
		if (videosCursor != null) {
			videoCount = videosCursor.getCount();
			videosCursor.close();
		}
		audioCountView.setText(getString(R.string.audios) + "(" + audioCount
				+ ")");
		videoCountView.setText(getString(R.string.videos) + "(" + videoCount
				+ ")");
	}

	public List getSelectedItems() {
		return this.selectedItems;
	}

	/**
	 * type 0 deletes from the audio table and 1 from the video table, each by _ID; any other type
	 * does nothing.
	 */
	public void deleteMedia(long mediaId, int type) {
		switch (type) {
		case 0:
			getActivity().getContentResolver().delete(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Audio.Media._ID + "=" + mediaId, null);
			break;
		case 1:
			getActivity().getContentResolver().delete(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Video.Media._ID + "=" + mediaId, null);
			break;

		}
	}

	/**
	 * Either loader may still be null before onCreate, so both are checked here, while onPause and
	 * onResume call them without checks.
	 */
	public void pauseLoaders() {
		if (audioIconLoader != null)
			audioIconLoader.pause();
		if (videoIconLoader != null)
			videoIconLoader.pause();
	}

	public void resumeLoaders() {
		if (audioIconLoader != null)
			audioIconLoader.resume();
		if (videoIconLoader != null)
			videoIconLoader.resume();
	}

	/**
	 * Only the video adapter adds to the total, using its getSelectedPosition value, and audio
	 * adds nothing. A null videoAdapter reports 0 under the key media.
	 */
	public void reportCount() {
		selectedCount = 0;
		if (videoAdapter != null)
			selectedCount += videoAdapter.getSelectedPosition();
		((ConnectFriendFragmentActivity) getActivity())
				.onSelectedCountChanged("media", selectedCount);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated once here with attach set to false, so the pager only supplies layout params
		// and onCreateView can reuse the view.
		rootView = getActivity().getLayoutInflater().inflate(
				R.layout.media_view,
				(ViewGroup) getActivity().findViewById(R.id.friends_tab_pager),
				false);
		// 初始化用到的数据类型
		screenWidth = CommonUtils.getScreenWidth(getActivity());
		spacing = CommonUtils.dpToPx(getActivity(), 14.0F);
		// 初始化两个Tab
		audioCountView = (TextView) rootView.findViewById(R.id.text_audios);
		videoCountView = (TextView) rootView.findViewById(R.id.text_videos);
		videoCountView.setTextColor(getResources().getColor(
				R.color.header_text));
		audioCountView.setTextColor(getResources().getColor(
				R.color.header_text_highlight));
		updateCounts();
		audioTab = (RelativeLayout) rootView.findViewById(R.id.tab_audios);
		videoTab = (RelativeLayout) rootView.findViewById(R.id.tab_videos);
		// 初始化两个列表
		this.audioList = (ListView) rootView.findViewById(R.id.listview_audios);
		videoList = (ListView) rootView.findViewById(R.id.listview_video);
		// 无项目时的提示信息
		emptyView = (TextView) rootView.findViewById(R.id.no_item_found);

		// 初始化音频和视频的图标的Loader
		if (audioIconLoader == null) {
			audioIconLoader = new MediaIconLoader(getActivity(),
					R.color.audio_icon_default, 11);
			// Audio icons are a quarter by a fifth of the screen width, e.g. 1080px gives 270 by
			// 216.
			audioIconLoader.setThumbnailSize(screenWidth / 4, screenWidth / 5);
		}
		if (videoIconLoader == null) {
			videoIconLoader = new MediaIconLoader(getActivity(),
					R.drawable.icon_default_video,
					13);
			// Video icons are a 48dp square, e.g. 144px at a density of 3.
			int thumbnailSize = CommonUtils.dpToPx(getActivity(), 48.0F);
			videoIconLoader.setThumbnailSize(thumbnailSize, thumbnailSize);
		}
		// 绑定两个Tab及列表项的监听器
		bindListeners();
		// Started after listeners are bound, using currentTab, which is 0 at this point on first
		// creation.
		MediaLoadTask task = new MediaLoadTask(this);
		task.execute(new Integer[] { currentTab });

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is reused across view recreation. A View can have only one parent, so it is
		// taken out of the old container first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeViewInLayout(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both loaders exist once onCreate has run; cursors are closed only when present and still
		// open.
		audioIconLoader.shutdown();
		videoIconLoader.shutdown();
		 if(audioAdapter!=null&&audioAdapter.getCursor()!=null&&!audioAdapter.getCursor().isClosed()){
		 audioAdapter.getCursor().close();
		 }
		 if(videoAdapter!=null&&videoAdapter.getCursor()!=null&&!videoAdapter.getCursor().isClosed()){
		 videoAdapter.getCursor().close();
		 }
		Logger2.info("media", "onDestroy");
	}

	@Override
	public void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd("MediaFragment");
		// Loaders pause while the fragment is off screen and resume in onResume.
		audioIconLoader.pause();
		videoIconLoader.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		 MobclickAgent.onPageStart("MediaFragment");
		audioIconLoader.resume();
		videoIconLoader.resume();
	}

}
