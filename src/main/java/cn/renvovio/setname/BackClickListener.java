/*
 * Finishes the NicknameActivity it holds when its view is clicked, without calling saveNickname.
 */
package cn.renvovio.setname;

import android.view.View;

class BackClickListener implements android.view.View.OnClickListener {

    final NicknameActivity activity;

    BackClickListener(NicknameActivity nicknameactivity) {
        activity = nicknameactivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
