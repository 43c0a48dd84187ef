package cn.renvovio.setname;

import android.view.View;

/**
 * Performs the same action as ShareActionListener, bound to a second view.
 */
class ShareActionListenerAlt implements android.view.View.OnClickListener {

    final NameSetActivity activity;

    ShareActionListenerAlt(NameSetActivity nameactivity) {
        activity = nameactivity;
    }

    @Override
    public void onClick(View view) {
        activity.saveName();
    }
}
