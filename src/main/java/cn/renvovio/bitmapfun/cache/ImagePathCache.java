/*
 * Holds static state that the detail screens share: the image paths in pager order, the cursor
 * they were read from, and one adapter over both.
 */
package cn.renvovio.bitmapfun.cache;

import android.database.Cursor;

import cn.renvovio.bitmapfun.util.CursorAdapterBase;

public class ImagePathCache {

	public static String[] paths;
	public static final CursorAdapterBase adapter = new ImagePathAdapter();
	public static Cursor cursor;

	/**
	 * Copies column 1 of every row into paths, reusing the array when the row count is unchanged.
	 * It keeps the cursor open as the shared cursor and restores its position.
	 */
	public static void loadCursor(Cursor c) {
		if (c == null) {
			return;
		}
		int pos = c.getPosition();
		if (paths == null || c.getCount() != paths.length) {
			// An empty cursor returns early, leaving paths and cursor as they were.
			if (c.getCount() <= 0) { return; }
			paths = new String[c.getCount()];
		}
		cursor = c;
		for (int idx = 0; idx < c.getCount(); ++idx) {
			cursor.moveToPosition(idx);
			paths[cursor.getPosition()] = c.getString(1);
		}
		cursor.moveToPosition(pos);
	}

	//已经在另一个地方进行了非空判断
	public static void setSinglePath(String path) {
		paths = new String[] { path };
	}

}
