package cn.renvovio.messenger;

import cn.renvovio.messenger.view.AndouDialog.OnActionSheetSingleChoiseClick;

class StoragePathChoiceListener implements OnActionSheetSingleChoiseClick {
    final SettingsActivity source;
    final int[] selection;
    StoragePathChoiceListener(SettingsActivity activity, final int[] c) {
        this.source= activity;
        this.selection= c;
    }
    @Override
    public void onChoiceSelected(int index) {
        // Index goes into the one-element array shared with the button listener of the same
        // dialog.
        selection[0] = index;
    }
}
