/*
 * Finishes the NicknameActivity it holds when clicked, with no save step; its behaviour matches
 * BackClickListener.
 */
package cn.renvovio.setname;

import android.view.View;

class CloseClickListener implements android.view.View.OnClickListener {

    final NicknameActivity activity;

    CloseClickListener(NicknameActivity nicknameactivity) {
        activity = nicknameactivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
