package cn.renvovio.slidemenu;

import android.view.View;

/**
 * Asked, for each view under a horizontal drag, whether that view takes the drag itself; when one
 * does, the menu does not move.
 */
public interface DragInterceptListener {
	boolean shouldIntercept(View v, int dx, int x, int y);
}
