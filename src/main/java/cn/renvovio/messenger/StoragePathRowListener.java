/*
 * Shows the storage path dialog when its settings row is tapped.
 */
package cn.renvovio.messenger;

import android.view.View;

class StoragePathRowListener implements View.OnClickListener {
    final SettingsActivity source;
    StoragePathRowListener(SettingsActivity activity) {
        this.source= activity;
    }
    public void onClick(View v) {
        source.showPathDialog();
    }
}
