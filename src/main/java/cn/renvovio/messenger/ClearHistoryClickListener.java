/*
 * Handles the clear-history confirmation sheet: on button 1 it resets media state according to the
 * option in selection[0], then broadcasts the shared-data action with clear_history set to "1".
 */
package cn.renvovio.messenger;

import android.content.Intent;

import cn.renvovio.messenger.view.AndouDialog.OnActionSheetButtonClick;

class ClearHistoryClickListener implements OnActionSheetButtonClick {
    final SettingsActivity source;
    /**
     * One-element array shared with the dialog, so a choice made after construction is seen here;
     * 0 maps to resetMediaState(false), 1 to resetMediaState(true), and any other value resets
     * nothing but still broadcasts.
     */
    final int[] selection;
    ClearHistoryClickListener(SettingsActivity activity, final int[] cc) {
        this.source= activity;
        this.selection= cc;
    }
    @Override
    public void onButtonClick(int btnNum) {
        if (btnNum == 1) {
            if ( selection[0]==0 ) {
                source.resetMediaState(false);
            } else if ( selection[0]==1 ) {
                source.resetMediaState(true);
            }
            Intent intent = new Intent("cn.renvovio.messenger.action.SHARED_DATA");
            intent.putExtra("clear_history", "1");
            source.sendBroadcast(intent);
        }
    }
}
