package cn.renvovio.messenger;

import android.view.View;

class SettingsButtonListener implements View.OnClickListener {
    final SettingsActivity source;
    SettingsButtonListener(SettingsActivity activity) {
        this.source= activity;
    }
    /**
     * Opens the storage path dialog from the settings screen.
     */
    public void onClick(View v) {
        source.showPathDialog();
    }
}
