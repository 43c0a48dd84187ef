package cn.renvovio.messenger;

import android.view.View;

class SettingsActionListener implements View.OnClickListener {
    final SettingsActivity source;
    SettingsActionListener(SettingsActivity activity) {
        this.source= activity;
    }
    /**
     * Opens the options dialog from the settings screen.
     */
    public void onClick(View v) {
        source.showOptionsDialog();
    }
}
