package cn.renvovio.messenger;

import android.widget.CompoundButton;

import cn.renvovio.messenger.util.SettingsStore;

class SoundCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity source;
    SoundCheckListener(SettingsActivity activity) {
        this.source= activity;
    }
    /**
     * isChecked is the new checked state; the sound setting is stored at once.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsStore.setSoundEnabled(source, isChecked);
    }
}
