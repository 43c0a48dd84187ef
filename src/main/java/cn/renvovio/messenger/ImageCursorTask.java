/*
 * Loads an image cursor for an ImageFragment and binds it to one of its grids. The load type given
 * as the first parameter is stored on the task, doInBackground runs queryImages with it, and
 * onPostExecute passes the cursor to onCursorLoaded, which uses the same stored type to choose the
 * adapter and grid to set up and the tab to reload. One instance serves one load because the type
 * lives in a field.
 */
package cn.renvovio.messenger;

import android.database.Cursor;

import cn.renvovio.bitmapfun.util.BackgroundTask;

class ImageCursorTask extends BackgroundTask {
	final ImageFragment fragment;
	/**
	 * Stays 0 until loadCursor runs; any value other than 0 or 1 skips adapter setup and only
	 * reloads the tab.
	 */
	int loadType = 0;

	ImageCursorTask(ImageFragment fragment) {
		this.fragment = fragment;
	}

	protected Cursor loadCursor(Integer[] params) {
		// Only the first element is read, so an empty params array throws here.
		this.loadType = params[0].intValue();
		Cursor cursor = this.fragment.queryImages(this.loadType);
		return cursor;
	}

	/**
	 * Each adapter is built only on the first load of its type. Type 0 pairs otherAdapter with
	 * cameraGrid, and type 1 pairs cameraAdapter with otherGrid. A null cursor with no adapter
	 * reports the count and returns before cancel.
	 */
	protected void onCursorLoaded(Cursor cursor) {
		if (this.loadType == 0) {
			if (this.fragment.otherAdapter == null) {
				if (cursor == null) {
					this.fragment.reportCount();
					return;
				}
				this.fragment.otherAdapter = new ImageCursorAdapter(this.fragment, this.fragment.getActivity(),
						2130903086, cursor, this.fragment.cameraGrid);
				this.fragment.cameraGrid.setAdapter(this.fragment.otherAdapter);
				this.fragment.cameraGrid.setOnScrollListener(this.fragment.otherAdapter);
				this.fragment.cameraGrid.setRecyclerListener(this.fragment.otherAdapter);
			}
		} else if (this.loadType == 1) {
			if (this.fragment.cameraAdapter == null) {
				if (cursor == null) {
					this.fragment.reportCount();
					return;
				}
				this.fragment.cameraAdapter = new ImageCursorAdapter(this.fragment, this.fragment.getActivity(),
						2130903086, cursor, this.fragment.otherGrid);
				this.fragment.otherGrid.setAdapter(this.fragment.cameraAdapter);
				this.fragment.otherGrid.setOnScrollListener(this.fragment.cameraAdapter);
				this.fragment.otherGrid.setRecyclerListener(this.fragment.cameraAdapter);
			}
		}

		// Reached on every path except a null cursor with no adapter yet; when the adapter already
		// existed, this cursor is not bound.
		this.fragment.reloadTab(this.loadType);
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
