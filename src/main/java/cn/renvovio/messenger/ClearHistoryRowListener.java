/*
 * Opens the clear-history options dialog when its settings row is tapped.
 */
package cn.renvovio.messenger;

import android.view.View;

class ClearHistoryRowListener implements View.OnClickListener {
    final SettingsActivity source;
    ClearHistoryRowListener(SettingsActivity activity) {
        this.source= activity;
    }
    public void onClick(View v) {
        source.showOptionsDialog();
    }
}
