/*
 * Closes the settings screen by finishing the activity when its view is tapped.
 */
package cn.renvovio.messenger;

import android.view.View;

class SettingsCloseListener implements View.OnClickListener {
    final SettingsActivity source;
    SettingsCloseListener(SettingsActivity activity) {
        this.source= activity;
    }
    public void onClick(View v) {
        source.finish();
    }
}
