/*
 * Forwards a click on its view to showAvatarDialog of the NameSetActivity it was built with.
 */
package cn.renvovio.setname;

import android.view.View;

class AvatarClickListener implements android.view.View.OnClickListener {

    final NameSetActivity activity;

    AvatarClickListener(NameSetActivity nameactivity) {
        activity = nameactivity;
    }

    @Override
    public void onClick(View view) {
        activity.showAvatarDialog();
    }
}
