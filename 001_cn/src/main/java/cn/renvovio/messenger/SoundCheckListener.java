package cn.renvovio.messenger;

import android.widget.CompoundButton;

import cn.renvovio.messenger.util.SettingsStore;

class SoundCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity source;
    SoundCheckListener(SettingsActivity arg) {
        this.source= arg;
    }
    /**
     * isE is the new checked state; the sound setting is stored at once.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isE) {
        SettingsStore.setSoundEnabled(source, isE);
    }
}
