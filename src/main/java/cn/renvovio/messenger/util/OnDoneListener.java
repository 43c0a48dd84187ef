/*
 * Callback with a single no-argument method, onDone, for implementers to act on.
 */
package cn.renvovio.messenger.util;

public interface OnDoneListener {

    public void onDone();
}
