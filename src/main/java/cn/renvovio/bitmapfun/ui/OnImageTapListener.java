/*
 * Callback for a single tap on a detail page image.
 */
package cn.renvovio.bitmapfun.ui;

public interface OnImageTapListener {
    void onImageTap(int id);
}
