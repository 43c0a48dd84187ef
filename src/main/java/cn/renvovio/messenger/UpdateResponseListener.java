/*
 * Reacts to the result of the update check started from settings: status 0 opens the update
 * dialog, statuses 1 to 3 each show a short toast, and any other status does nothing.
 */
package cn.renvovio.messenger;

import android.util.Log;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateResponseListener implements UmengUpdateListener {
    final SettingsActivity source;
    UpdateResponseListener(SettingsActivity activity) {
        this.source= activity;
    }
    public void onUpdateReturned(int status, UpdateResponse updateResponse) {
        switch (status) {
            case 0: // has update
                Log.i("--->", "callback result");
                // The dialog is skipped when the activity is finishing, because the result arrives
                // through a callback and can come in after the settings screen has begun to close.
                if( !source.isFinishing() )
                    UmengUpdateAgent.showUpdateDialog(source, updateResponse);
                break;
            case 1: // has no update
                Toast.makeText(source, R.string.current_version_is_the_newest, Toast.LENGTH_SHORT).show();
                break;
            case 2: // none wifi
                Toast.makeText(source, R.string.no_wifi, Toast.LENGTH_SHORT).show();
                break;
            case 3: // time out
                Toast.makeText(source, R.string.timeout, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
