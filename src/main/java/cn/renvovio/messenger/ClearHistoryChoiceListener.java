package cn.renvovio.messenger;

import cn.renvovio.messenger.view.AndouDialog.OnActionSheetSingleChoiseClick;

class ClearHistoryChoiceListener implements OnActionSheetSingleChoiseClick {
    final SettingsActivity source;
    final int[] selection;
    ClearHistoryChoiceListener(SettingsActivity activity, final int[] cc) {
        this.source= activity;
        this.selection= cc;
    }
    @Override
    public void onChoiceSelected(int index) {
        // Writes into the shared one-element array so the dialog's button listener reads the
        // latest choice.
        selection[0] = index;
    }
}
