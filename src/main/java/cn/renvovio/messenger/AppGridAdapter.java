/*
 * Shows a list of AppInfo entries as grid cells and keeps a selection on them. Each entry's own
 * selected flag is the source of truth for its badge, and checkedCount is a running total that
 * toggleItem moves up and down. getView builds or reuses a cell and records its holder in holders,
 * and onMovedToScrapHeap takes the holder out again when the list recycles that view. As scroll
 * listener, it pauses the fragment's icon loader during a fling and resumes it otherwise.
 */
package cn.renvovio.messenger;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AbsListView.RecyclerListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//应用程序网格列表适配器
class AppGridAdapter extends BaseAdapter implements OnScrollListener,
		RecyclerListener {
	final AppFragment fragment;
	private List items;
	private LayoutInflater inflater;
	/**
	 * Running number of selected items; only toggleItem and setCheckedCount change it, and both
	 * getter and setter clamp it at zero.
	 */
	private int checkedCount = 0;
	/**
	 * Holders of cells bound by getView; a holder is added on each bind and removed when its view
	 * goes to the scrap heap.
	 */
	ArrayList holders = new ArrayList();

	public AppGridAdapter(AppFragment appFragment, List items) {
		this.fragment = appFragment;
		this.items = items;
		inflater = LayoutInflater.from(appFragment.context);
	}

	public int getCheckedCount() {
		return checkedCount < 0 ? 0 : checkedCount;
	}

	/**
	 * Negative input is stored as zero, so deselecting with a count of 0 leaves it at 0 rather
	 * than -1.
	 */
	public void setCheckedCount(int checkedCount) {
		this.checkedCount = checkedCount < 0 ? 0 : checkedCount;
	}

	/**
	 * Flips the selection of one item and shows or hides the badge on the given holder to match,
	 * adjusting the count by one; for example two selected and one deselected gives 1. A position
	 * at or past the end is ignored.
	 */
	public void toggleItem(int position, AppViewHolder holder) {
		if (position < items.size()) {
			AppInfo item = (AppInfo) items.get(position);
			if (item.selected) {
				holder.badgeView.setVisibility(View.GONE);
				item.selected = false;
				setCheckedCount(checkedCount - 1);
			} else {
				if (!item.selected) {
					holder.badgeView.setVisibility(View.VISIBLE);
					item.selected = true;
					setCheckedCount(checkedCount + 1);
				}
			}
		}
	}

	/**
	 * Resets only the selected flags; checkedCount and any badge already on screen stay as they
	 * are until setCheckedCount and a redraw bring them in line.
	 */
	public void clearChecked() {
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			AppInfo info = (AppInfo) iterator.next();
			if (info.selected) {
				info.selected = false;
			}
		}
	}

	/**
	 * No bounds check here: a position outside the list makes List.get throw
	 * IndexOutOfBoundsException.
	 */
	public boolean isChecked(int position) {
		AppInfo info = (AppInfo) items.get(position);
		return info.selected;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The id is simply the position, so ids are not stable when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder holder;
		View gridItem;
		// A new cell is inflated without a parent, and its looked-up views are kept in a holder
		// stored as the view's tag so a recycled convertView skips findViewById.
		if (convertView == null) {
			holder = new AppViewHolder(fragment);
			gridItem = inflater.inflate(R.layout.list_item_relate, null);
			holder.imageView = (ImageView) gridItem
					.findViewById(R.id.preview_ic);
			holder.badgeView = (ImageView) gridItem
					.findViewById(R.id.item_related_badge);
			holder.titleView = (TextView) gridItem
					.findViewById(R.id.list_item_related_title);
			holder.subtitleView = (TextView) gridItem
					.findViewById(R.id.list_item_related_subtitle);
			gridItem.setTag(holder);
		} else {
			gridItem = convertView;
			holder = (AppViewHolder) gridItem.getTag();
		}
		// The icon loader is given the item's label, the title shows packageName and the subtitle
		// versionName.
		if (position < items.size()) {
			AppInfo item = (AppInfo) items.get(position);
			fragment.iconLoader.displayIcon(holder.imageView, item.label);
			holder.titleView.setText(item.packageName);
			holder.titleView.setVisibility(View.VISIBLE);
			holder.subtitleView.setText(item.versionName);
			holder.subtitleView.setVisibility(View.VISIBLE);
			// The badge is set both ways because a recycled cell still carries the badge state of
			// the item it showed before.
			if (item.selected) {
				holder.badgeView.setVisibility(View.VISIBLE);
			} else {
				holder.badgeView.setVisibility(View.GONE);
			}
			holders.add(holder);
		}
		return gridItem;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Icon loading waits while the list flings and restarts on idle or touch scrolling, so a
		// fast scroll does not queue loads for cells it passes by.
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			fragment.iconLoader.pause();
		} else {
			fragment.iconLoader.resume();
		}
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		// The tag is the holder getView stored, so this undoes the add made when the view was
		// bound.
		if (view != null) {
			AppViewHolder holder = (AppViewHolder) view.getTag();
			holders.remove(holder);
		}
	}
	
}
