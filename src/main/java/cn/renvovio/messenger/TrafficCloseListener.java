/*
 * Closes the traffic screen by finishing its activity when the view is tapped.
 */
package cn.renvovio.messenger;

import android.view.View;

class TrafficCloseListener implements View.OnClickListener {
    final TrafficActivity source;
    TrafficCloseListener(TrafficActivity activity) {
        this.source= activity;
    }
    public void onClick(View v) {
        source.finish();
    }
}
