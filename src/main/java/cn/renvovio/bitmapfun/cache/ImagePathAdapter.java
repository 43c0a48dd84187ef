/*
 * Exposes the shared ImagePathCache to the image pager and fetcher as an adapter, so a page index
 * maps to an image path and the cache's cursor.
 */
package cn.renvovio.bitmapfun.cache;

import android.database.Cursor;

import cn.renvovio.bitmapfun.util.CursorAdapterBase;

final class ImagePathAdapter extends CursorAdapterBase {

	@Override
	public int getCount() {
		return ImagePathCache.paths == null ? 0 : ImagePathCache.paths.length;
	}

	@Override
	public Object getItem(int position) {
		// A position past the end, or missing paths, yields an empty string rather than throwing.
		return ImagePathCache.paths != null && position < ImagePathCache.paths.length ? ImagePathCache.paths[position] : "";
	}

	@Override
	public Cursor getCursor() {
		return ImagePathCache.cursor;
	}

}
