package cn.renvovio.setname;

import android.view.View;

/**
 * Click handler that saves the entered name through NameSetActivity.saveName.
 */
class ShareActionListener implements android.view.View.OnClickListener {

    final NameSetActivity activity;

    ShareActionListener(NameSetActivity nameactivity) {
        activity = nameactivity;
    }

    @Override
    public void onClick(View view) {
        activity.saveName();
    }
}
