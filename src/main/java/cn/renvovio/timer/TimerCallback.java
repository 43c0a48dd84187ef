/*
 * Callback that TickTask invokes each time its Timer fires.
 */
package cn.renvovio.timer;

public interface TimerCallback {
    void onTick();
}
