/*
 * Saves through NicknameActivity.saveNickname and then finishes the activity, so the save is
 * complete before the screen closes.
 */
package cn.renvovio.setname;

import android.view.View;

class NicknameSaveListener implements android.view.View.OnClickListener {

    final NicknameActivity activity;

    NicknameSaveListener(NicknameActivity nicknameactivity) {
        activity = nicknameactivity;
    }

    @Override
    public void onClick(View view) {
        activity.saveNickname();
        activity.finish();
    }
}
