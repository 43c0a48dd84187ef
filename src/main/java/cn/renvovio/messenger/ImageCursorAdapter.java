/*
 * Backs an image grid with a photo cursor, keeps a list of checked flags parallel to the cursor
 * rows, and turns rows into a JSON array describing each file for sharing. bindView shows the
 * check icon from the flags and asks the fragment's imageWorker to load the thumbnail.
 * toggleChecked flips a flag and updates the count, and every count change is reported to the
 * fragment. When the row count changes, onContentChanged rebuilds the flags, resets the count and
 * chooses between the grid and the empty view. Image loading pauses during flings.
 */
package cn.renvovio.messenger;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;

import cn.renvovio.bitmapfun.cache.ImagePathCache;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.WifiApUtil;
import cn.renvovio.setname.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageCursorAdapter extends ResourceCursorAdapter implements
		AbsListView.OnScrollListener, AbsListView.RecyclerListener {
	final ImageFragment fragment;
	private int itemWidth = 0;
	private int itemHeight = 0;
	/**
	 * One Boolean per cursor row, indexed by cursor position; it needs one entry per row, because
	 * bindView and getCheckedJson read it at cursor positions.
	 */
	public List checkedStates = new ArrayList();
	int checkedCount = 0;
	GridView gridView;
	/**
	 * Holders bound to views, so clearChecked can hide their icons; onMovedToScrapHeap removes
	 * recycled ones.
	 */
	ArrayList<ImageItemHolder> boundHolders = new ArrayList<ImageItemHolder>();

	public ImageCursorAdapter(ImageFragment fragment, Context context,
			int layout, Cursor c, GridView gridView) {
		super(context, layout, c);
		this.fragment = fragment;
		// Each cell is a square a quarter of the screen width minus spacing; e.g. a 720 wide
		// screen with 20 spacing gives 175 by 175.
		itemWidth = (fragment.screenWidth - fragment.spacing) / 4;
		itemHeight = (fragment.screenWidth - fragment.spacing) / 4;
		this.gridView = gridView;

		for (int i = 0; i < c.getCount(); i++) {
			checkedStates.add(false);
		}
	}


    /**
     * Finds the on-screen cell for a cursor position and adds its thumbnail view to the fragment's
     * selectedItems; positions scrolled out of view are not added.
     */
    private void showPositionInGrid(int index){
        //index is the cursor position, so it is the real index.

        AbsListView currentGrid = null;
        if(fragment.currentTab == 0){
            currentGrid = fragment.cameraGrid;
        }else{
            currentGrid = fragment.otherGrid;
        }

        // child views exist only for the visible positions
        int viewIndex = index - currentGrid.getFirstVisiblePosition();
        Logger2.info("image", "GridView getFirstVisiblePosition " + currentGrid.getFirstVisiblePosition());
        Logger2.info("image", "index " + index);
        // A position above the first visible one gives a negative offset, and one past the last
        // visible child gives null from getChildAt, so both are skipped.
        if(viewIndex >= 0){
            View itemView = currentGrid.getChildAt(viewIndex);

            if(itemView != null){
                ImageItemHolder hd = (ImageItemHolder) itemView.getTag();
                fragment.selectedItems.add( hd.thumbView );
            }
        }
    }

	/**
	 * Builds JSON for each checked row whose file still exists and unchecks each checked row it
	 * reaches; returns null when there is no cursor or nothing was collected. The cursor position
	 * is saved first and restored at the end so the adapter's current row is left in place.
	 */
	public String getCheckedJson() {

        if(fragment.selectedItems.size() > 0){
            fragment.selectedItems.clear();
        }

		Cursor cursor = this.getCursor();
		if (cursor == null) {
			return null;
		}
		int index = cursor.getPosition();
		JSONArray a = new JSONArray();
		for (int i = 0; i < checkedStates.size(); i++) {
			// Columns read: 1 is the file path, 2 the name, 4 the creation time.
			if (cursor.moveToPosition(i) && (Boolean) checkedStates.get(i)) {
				try {
					File file = new File(cursor.getString(1));
					// A missing file skips the row, but the finally block still clears its flag.
					if (!file.exists())
						continue;
					JSONObject j = new JSONObject();
					j.put("category", "image");
					j.put("file_path", cursor.getString(1));
					j.put("res_name", cursor.getString(2));
					j.put("create_time", cursor.getLong(4));
					j.put("ip_addr", WifiApUtil.getIpAddress(fragment.getActivity()));
					j.put("spirit_name", AppPrefs.getNickname(fragment.getActivity()));
					j.put("imei", AppPrefs.getDeviceId(fragment.getActivity()));
					a.put(j);

                    showPositionInGrid(i);
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs on every path out of the try, including JSON errors and missing files.
					checkedStates.set(i, false);
				}
			}
		}
		cursor.moveToPosition(index);
		return a.length() == 0 ? null : a.toString();
	}

	/**
	 * Same JSON as getCheckedJson but for one position, ignoring the checked flags; returns null
	 * when the file is missing or the position can't be reached.
	 */
	public String getJsonForPosition(int position) {

        if(fragment.selectedItems.size() > 0){
            fragment.selectedItems.clear();
        }

		Cursor cursor = this.getCursor();
		int index = cursor.getPosition();
		JSONArray a = new JSONArray();
		if (cursor.moveToPosition(position)) {
			File file = new File(cursor.getString(1));
			if (!file.exists()) {
				return null;
			}
			try {
				JSONObject j = new JSONObject();
				j.put("category", "image");
				j.put("file_path", cursor.getString(1));
				j.put("res_name", cursor.getString(2));
				j.put("create_time", cursor.getLong(4));
				j.put("ip_addr", WifiApUtil.getIpAddress(fragment.getActivity()));
				j.put("spirit_name", AppPrefs.getNickname(fragment.getActivity()));
				j.put("imei", AppPrefs.getDeviceId(fragment.getActivity()));
				a.put(j);

                showPositionInGrid(position);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		cursor.moveToPosition(index);
		return a.length() == 0 ? null : a.toString();
	}

	/**
	 * Flips the flag for a position and shows or hides the holder's check icon to match. A null
	 * holder or a position at or past the end is ignored; e.g. with 10 flags, position 10 gives 10
	 * - 10 = 0 and returns.
	 */
	public void toggleChecked(int position, ImageItemHolder holder) {
		if (holder == null || (checkedStates.size() - position) <= 0)
			return;

		if ((Boolean) checkedStates.get(position)) {
			holder.iconView.setVisibility(View.GONE);
			checkedStates.set(position, false);
			setCheckedCount(checkedCount - 1);
		} else {
			holder.iconView.setVisibility(View.VISIBLE);
			checkedStates.set(position, true);
			setCheckedCount(checkedCount + 1);
		}
	}

	public int getCheckedCount() {
		return checkedCount;
	}

	/**
	 * Count changes go through here so the fragment's reportCount runs on each one.
	 */
	public void setCheckedCount(int count) {
		this.checkedCount = count;
		fragment.reportCount();
	}

	/**
	 * Stores the path and the column 0 value on the holder, sets the check icon from the flag at
	 * the cursor's position, and starts the thumbnail load.
	 */
	public void bindView(View view, Context context, Cursor cursor) {
		ImageItemHolder mHolder = (ImageItemHolder) view.getTag();
		mHolder.path = cursor.getString(1);
		mHolder.time = cursor.getLong(0);
		// Without an icon view the holder keeps only path and time, and no image is loaded.
		if (null == mHolder.iconView) {
			return;
		}

		if ((Boolean) checkedStates.get(cursor.getPosition())) {
			mHolder.iconView.setVisibility(View.VISIBLE);
		} else {
			mHolder.iconView.setVisibility(View.GONE);
		}

		fragment.imageWorker.loadImage(mHolder.path, mHolder.thumbView, null);
		boundHolders.add(mHolder);

		Logger2.info("image",
				"image bindView --------------getPosition-----"
						+ cursor.getPosition());

	}

	/**
	 * Unchecks every row and hides the icons on bound views; views bound later pick up the cleared
	 * flags in bindView.
	 */
	public void clearChecked() {
		for (int i = 0; i < checkedStates.size(); i++) {
			if ((Boolean) checkedStates.get(i))
				checkedStates.set(i, false);
		}
		for (ImageItemHolder bh : boundHolders) {
			bh.iconView.setVisibility(View.GONE);
		}
	}

	/**
	 * The position doubles as the id, so ids follow cursor order rather than a row id column.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Sizes each new cell to the square from the constructor and stores a holder with its two
	 * image views as the view's tag, which bindView and onMovedToScrapHeap read back.
	 */
	public View newView(Context context, Cursor cur, ViewGroup parent) {
		View convertView = super.newView(context, cur, parent);
		ImageItemHolder beanHolder = new ImageItemHolder(fragment);
        convertView.setLayoutParams(new GridView.LayoutParams(itemWidth, itemHeight));
        beanHolder.thumbView = (ImageView) convertView.findViewById(R.id.imgview);
		beanHolder.iconView = (ImageView) convertView
				.findViewById(R.id.icon_id);
		convertView.setTag(beanHolder);
		return convertView;
	}

	@Override
	protected void onContentChanged() {
		super.onContentChanged();

		// Flags are rebuilt only when the row count changes, and a change that keeps the count
		// keeps existing checks; e.g. going from 12 to 15 rows clears all and adds 15 false
		// entries, then sets the count to 0.
		if (checkedStates.size() != this.getCount()) {
			if (checkedStates.size() > 0)
				checkedStates.clear();

			for (int i = 0; i < this.getCount(); i++) {
				checkedStates.add(false);
			}
			setCheckedCount(0);
			ImagePathCache.loadCursor(this.getCursor());
			if(this == fragment.otherAdapter) {
				fragment.cameraCountView.setText(fragment
						.getString(R.string.camera_photos)
						+ "(" + this.getCount() + ")");
			} else {
				fragment.otherCountView.setText(fragment
						.getString(R.string.other_photos)
						+ "(" + this.getCount() + ")");
			}
		}
		Logger2.info("image", "IMAGE-----onContentChanged----");
		
		// The grid for the current tab (0 is the camera grid) is shown, or replaced by the empty
		// message when there are no rows; the other grid is hidden.
		AbsListView gridView = null;
		if(fragment.currentTab == 0) {
			gridView = fragment.cameraGrid;
		} else {
			gridView = fragment.otherGrid;
		}
		AbsListView dummyGridView = null;
		if(gridView == fragment.cameraGrid) {
			dummyGridView = fragment.otherGrid;
		} else {
			dummyGridView = fragment.cameraGrid;
		}
		dummyGridView.setVisibility(View.GONE);
		

		if (this.getCount() == 0) {
			gridView.setVisibility(View.GONE);
			fragment.emptyView.setText(R.string.no_image_found);
			fragment.emptyView.setVisibility(View.VISIBLE);
		} else {
			fragment.emptyView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Recycled views leave boundHolders so clearChecked no longer touches them.
	 */
	public void onMovedToScrapHeap(View view) {
		if (view != null) {
			ImageItemHolder elem = (ImageItemHolder) view.getTag();
			boundHolders.remove(elem);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Loading pauses only while flinging and resumes on any other scroll state, including idle and
	 * touch scrolling.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_FLING) {
			fragment.imageWorker.setPauseWork(true);
		} else {
			fragment.imageWorker.setPauseWork(false);
		}
	}

}
