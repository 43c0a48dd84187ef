/*
 * Shows device images from the media store in two grids: one for a fixed list of camera bucket
 * names and one for all other buckets. Both grids only include files of at least 100 KiB, newest
 * first. onCreate inflates the view once, fills the tab counters, wires the grid and tab
 * listeners, builds one shared image fetcher and starts ImageCursorTask with currentTab;
 * onCreateView then hands back that same view. reloadTab refreshes a tab's path cache and checked
 * count before switchStatus decides whether a grid or the empty text is visible. Selection totals
 * go to the host activity, which must be a ConnectFriendFragmentActivity.
 */
package cn.renvovio.messenger;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renvovio.bitmapfun.cache.ImagePathCache;
import cn.renvovio.bitmapfun.util.DiskCache;
import cn.renvovio.bitmapfun.util.ImageCacheWrapper;
import cn.renvovio.bitmapfun.util.ImageFetcherImpl;
import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.Logger2;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ImageFragment extends Fragment {

	private View rootView;
	/**
	 * Screen width in pixels, read in onCreate and used with spacing to size the grid thumbnails.
	 */
	int screenWidth;
	private LinearLayout headerLayout;
	GridView cameraGrid;
	GridView otherGrid;
	TextView emptyView;
	/**
	 * A 14dp gap converted to pixels; it is subtracted from screenWidth before dividing by four
	 * for the thumbnail size.
	 */
	int spacing;

	TextView cameraCountView;
	TextView otherCountView;
	private RelativeLayout cameraTab;
	private RelativeLayout otherTab;
	// 用来标识当前在哪一个tab上
	int currentTab = 0;

	/**
	 * Returned as is by getSelectedItems, so every caller sees and changes this same list
	 * instance.
	 */
	List selectedItems = new ArrayList();

	/**
	 * The tab, item and long-press listeners each receive this fragment, so they can reach its
	 * package-private fields and methods.
	 */
	private View.OnClickListener tabClickListener = new ImageTabClickListener(
			this);
	ImageCursorAdapter otherAdapter;
	ImageCursorAdapter cameraAdapter;
	ImageFetcherImpl imageWorker;
	/**
	 * Columns read for each image row; queryImages uses this array for both tabs, while
	 * updateCounts only needs the row count.
	 */
	String[] projection = { MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE,
			MediaStore.Images.Media.DATE_MODIFIED,
			MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.TITLE, };

	AdapterView.OnItemClickListener itemClickListener = new ImageItemClickListener(
			this);

	AdapterView.OnItemLongClickListener itemLongClickListener = new ImageItemLongClickListener(
			this);

	public ImageFragment() {

	}

	/**
	 * whichTab 0 reloads ImagePathCache from otherAdapter's cursor and 1 from cameraAdapter's,
	 * then sets the checked count to the value the adapter already holds. The matching adapter
	 * must already exist or the call throws. Any other value only reaches switchStatus, which then
	 * changes nothing.
	 */
	void reloadTab(int whichTab) {
		switch (whichTab) {
		case 0:
			ImagePathCache.loadCursor(otherAdapter.getCursor());
			otherAdapter.setCheckedCount(otherAdapter.getCheckedCount());
			break;
		case 1:
			ImagePathCache.loadCursor(cameraAdapter.getCursor());
			cameraAdapter.setCheckedCount(cameraAdapter.getCheckedCount());
			break;

		}
		switchStatus(whichTab);
	}

	/**
	 * Deletes one external image row by its _ID; the long id is joined straight into the where
	 * clause, so no selection arguments are passed.
	 */
	void deleteImage(long imgLong) {
		getActivity().getContentResolver().delete(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Images.Media._ID + "=" + imgLong, null);
	}

	/**
	 * Shows target when it has items and the shared empty text otherwise; a null target leaves
	 * both views as they are.
	 */
	private void showListOrEmpty(AbsListView target) {
		if (target != null) {
			if (target.getCount() == 0) {
				target.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
				target.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Tab 0 hides the other grid and shows the camera grid or its empty message; tab 1 does the
	 * reverse. currentTab is not changed here.
	 */
	private void switchStatus(int targetPosition) {
		Logger2.info("image", "@switchToSpecifiedStatus--------"
				+ targetPosition);
		switch (targetPosition) {
		case 0:
			otherGrid.setVisibility(View.GONE);
			emptyView.setText(R.string.no_images_camera);
			showListOrEmpty(cameraGrid);
			break;
		case 1:
			cameraGrid.setVisibility(View.GONE);
			emptyView.setText(R.string.no_image_found);
			showListOrEmpty(otherGrid);
			break;
		}
	}

	final Cursor queryImages(int whichTab) {
		String selection = "";
		switch (whichTab) {
		case 0:// 相机目录
			// The two cases use the same bucket names and differ only in in versus not in. Both
			// share the floor of 100 * 1024 = 102400 bytes.
			selection = "bucket_display_name in ('100ANDRO','Camera','camera','100MEDIA','100MSDCF','我的照片','照片','My Pictures') and "
					+ MediaStore.Images.Media.SIZE + ">=" + 100 * 1024;
			break;
		case 1:// 其他目录
			selection = "bucket_display_name not in ('100ANDRO','Camera','camera','100MEDIA','100MSDCF','我的照片','照片','My Pictures') and "
					+ MediaStore.Images.Media.SIZE + ">=" + 100 * 1024;

		}
		// Newest additions come first; the caller owns the returned cursor and must close it, as
		// updateCounts does.
		return getActivity().getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				selection, null, "date_added desc");

	}

	/**
	 * Runs both queries only to read their row counts and closes each cursor at once; a null
	 * cursor counts as zero. Labels come out as the string resource followed by the count in
	 * parentheses, e.g. name(12).
	 */
	private void updateCounts() {
		int cameraCount = 0;// 照片
		int otherCount = 0;// 其他
		Cursor cameraCursor = queryImages(0);
		if (cameraCursor != null) {
			cameraCount = cameraCursor.getCount();
			cameraCursor.close();
		}
		Cursor otherCursor = queryImages(1);
		if (otherCursor != null) {
			otherCount = otherCursor.getCount();
			otherCursor.close();

		}
		cameraCountView.setText(getString(R.string.camera_dir_images) + "("
				+ cameraCount + ")");
		otherCountView.setText(getString(R.string.other_dir_images) + "("
				+ otherCount + ")");
	}

	/**
	 * Adds the checked counts of both adapters, skipping any that is null, and reports the sum
	 * under the key image. The cast fails if the fragment sits in any other activity.
	 */
	final void reportCount() {
		int count = 0;
		if (otherAdapter != null)
			count += otherAdapter.getCheckedCount();
		if (cameraAdapter != null)
			count += cameraAdapter.getCheckedCount();

		((ConnectFriendFragmentActivity) getActivity())
				.onSelectedCountChanged("image", count);
	}

	public void loadImages() {
		// The task is started with an empty Integer array, so it receives no tab argument.
		new ImageShareJsonTask(this).execute(new Integer[0]);
	}

	public void pauseLoading() {
		if (imageWorker != null) {
			imageWorker.setPauseWork(false);
			imageWorker.setExitTasksEarly(false);
		}
	}

	public void resumeLoading() {
		if (imageWorker != null) {
			imageWorker.setPauseWork(true);
			imageWorker.setExitTasksEarly(true);
		}
	}

	public List getSelectedItems() {
		return this.selectedItems;
	}

	/**
	 * Counts only the adapter tied to currentTab: 0 reads otherAdapter and 1 reads cameraAdapter,
	 * whereas reportCount adds both.
	 */
	public int getSelectedCount() {
		int count = 0;
		if (otherAdapter != null && currentTab == 0)
			count += otherAdapter.getCheckedCount();
		if (cameraAdapter != null && currentTab == 1)
			count += cameraAdapter.getCheckedCount();
		return count;
	}

	/**
	 * Uses the same 0 and 1 mapping as getSelectedCount: it clears checks and resets the count on
	 * that one adapter, leaving the other tab's selection in place.
	 */
	public void clearSelection() {
		if (otherAdapter != null && currentTab == 0) {
			otherAdapter.clearChecked();
			otherAdapter.setCheckedCount(0);
		}
		if (cameraAdapter != null && currentTab == 1) {
			cameraAdapter.clearChecked();
			cameraAdapter.setCheckedCount(0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = CommonUtils.getScreenWidth(getActivity());
		spacing = CommonUtils.dpToPx(getActivity(), 14.0F);
		int height = CommonUtils.getScreenHeight(getActivity())
				- CommonUtils.dpToPx(getActivity(), 155.0F);
		// The view is inflated here rather than in onCreateView so it survives view recreation;
		// with attach set to false, the pager only supplies layout params.
		rootView = getActivity().getLayoutInflater().inflate(
				R.layout.images_view,
				(ViewGroup) getActivity().findViewById(R.id.friends_tab_pager),
				false);
		LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		// 处理tabs
		cameraCountView = (TextView) rootView.findViewById(R.id.camera_images);
		otherCountView = (TextView) rootView.findViewById(R.id.other_images);
		otherCountView.setTextColor(getResources().getColor(
				R.color.header_text));
		cameraCountView.setTextColor(getResources().getColor(
				R.color.header_text_highlight));
		cameraTab = (RelativeLayout) rootView
				.findViewById(R.id.camera_images_layout);
		otherTab = (RelativeLayout) rootView
				.findViewById(R.id.other_images_layout);
		// Counts are filled before the grids are looked up; updateCounts only needs the two count
		// views found just above.
		updateCounts();
		headerLayout = (LinearLayout) rootView
				.findViewById(R.id.images_layout);
		this.cameraGrid = (GridView) rootView.findViewById(R.id.image_grid);
		otherGrid = (GridView) rootView.findViewById(R.id.other_image_grid);
		emptyView = (TextView) rootView.findViewById(R.id.image_text);

		otherGrid.setOnItemClickListener(itemClickListener);
		otherGrid.setOnItemLongClickListener(itemLongClickListener);
		cameraGrid.setOnItemClickListener(itemClickListener);
		cameraGrid.setOnItemLongClickListener(itemLongClickListener);
		// Built once per fragment instance with a square thumbnail of a quarter of the width left
		// after spacing. For example, a 1080px screen with 42px spacing gives (1080 - 42) / 4 =
		// 259px.
		if (imageWorker == null) {
			DiskCache diskCache = new DiskCache(getActivity(), "");
			diskCache.setMemCacheSizePercent(0.15f);
			diskCache.diskCacheEnabled = false;
			imageWorker = new ImageFetcherImpl(this.getActivity(),
					(-spacing + screenWidth) / 4,
					(-spacing + screenWidth) / 4,
					1);
			imageWorker.setImageCache(new ImageCacheWrapper(diskCache));
			imageWorker.setLoadingImage(R.drawable.img_default_cover);
		}
		cameraTab.setOnClickListener(tabClickListener);
		otherTab.setOnClickListener(tabClickListener);
		// The cursor load runs asynchronously for currentTab, which is 0 unless it was changed
		// before onCreate.
		ImageCursorTask task = new ImageCursorTask(this);
		task.execute(new Integer[] { currentTab });
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView outlives the fragment's view because it is created in onCreate. A View may have
		// only one parent, so it is removed from the old container before it is returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeViewInLayout(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Each adapter's cursor is closed only when the adapter and cursor exist and the cursor is
		// still open, so a tab that was never loaded is skipped.
		if (otherAdapter != null && otherAdapter.getCursor() != null
				&& !otherAdapter.getCursor().isClosed()) {
			otherAdapter.getCursor().close();
		}
		if (cameraAdapter != null && cameraAdapter.getCursor() != null
				&& !cameraAdapter.getCursor().isClosed()) {
			cameraAdapter.getCursor().close();
		}
		// imageWorker is assigned in onCreate, so this line relies on onCreate having run.
		imageWorker.getImageCache().close();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd("ImageFragment");
		// Fetch work stops while the fragment is not in front; onResume sets both flags back.
		imageWorker.setPauseWork(true);
		imageWorker.setExitTasksEarly(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		 MobclickAgent.onPageStart("ImageFragment");
		imageWorker.setPauseWork(false);
		imageWorker.setExitTasksEarly(false);
	}

}
