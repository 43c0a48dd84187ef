/*
 * Callback fired when the toolbar auto-hide delay ends.
 */
package cn.renvovio.bitmapfun.ui;

public interface OnToolbarTimeoutListener {
    void onHideTimeout();
}
