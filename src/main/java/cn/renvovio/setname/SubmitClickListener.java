package cn.renvovio.setname;

import android.view.View;

/**
 * Performs the same action as SaveLayoutClickListener, bound to a second view.
 */
class SubmitClickListener implements android.view.View.OnClickListener {

    final NameSetActivity activity;

    SubmitClickListener(NameSetActivity nameactivity) {
        activity = nameactivity;
    }

    @Override
    public void onClick(View view) {
        activity.saveName();
    }
}
