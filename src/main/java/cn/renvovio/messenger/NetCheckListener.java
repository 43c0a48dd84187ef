/*
 * Saves the network switch to settings each time it is toggled; isChecked is the new state and is
 * stored directly.
 */
package cn.renvovio.messenger;

import android.widget.CompoundButton;

import cn.renvovio.messenger.util.SettingsStore;

class NetCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity source;
    NetCheckListener(SettingsActivity activity) {
        this.source= activity;
    }
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsStore.setNetEnabled(source, isChecked);
    }
}
