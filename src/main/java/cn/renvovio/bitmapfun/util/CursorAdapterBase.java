package cn.renvovio.bitmapfun.util;

import android.database.Cursor;

/**
 * The source of the images an ImageWorker loads by index: getItem gives the image path of a
 * position, and getCursor the cursor the paths were read from (null when there is none).
 */
public abstract class CursorAdapterBase {

	public abstract int getCount();

	public abstract Object getItem(int position);

	public abstract Cursor getCursor();
}
