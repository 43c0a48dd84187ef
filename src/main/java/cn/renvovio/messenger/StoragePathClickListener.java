/*
 * Applies the storage path picked in the settings dialog when button 1 is pressed: a writable
 * choice is switched to directly, while for one that can't be written the application switches to
 * the first other path in pathList and a cannot-write toast is shown.
 */
package cn.renvovio.messenger;

import android.widget.Toast;

import cn.renvovio.XenderApplication;
import cn.renvovio.messenger.view.AndouDialog.OnActionSheetButtonClick;

import java.io.File;

class StoragePathClickListener implements OnActionSheetButtonClick {
    final SettingsActivity source;
    /**
     * One-element array holding the index into pathList picked in the dialog.
     */
    final int[] selection;
    StoragePathClickListener(SettingsActivity activity, final int[] c) {
        this.source= activity;
        this.selection= c;
    }
    @Override
    public void onButtonClick(int btnNum) {
        if (btnNum == 1) {

            XenderApplication app = (XenderApplication) source.getApplication();
            File file = new File(source.pathList[selection[0]]);
            if (!file.canWrite()) { // fall back to another path from the list
                // Takes the first entry whose text differs from the choice; e.g. with paths A and
                // B and A not writable, B is used. If every entry equals the choice, no switch
                // happens.
                for (String str : source.pathList) {
                    if (!str.equals(source.pathList[selection[0]])) {
                        app.switchUser(str);
                        break;
                    }
                }
                Toast.makeText(source, R.string.can_not_write,
                        Toast.LENGTH_SHORT).show();
            } else {
                app.switchUser(source.pathList[selection[0]]);
            }
        }
    }
}
