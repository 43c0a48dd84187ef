/*
 * Calls NameSetActivity.saveName when its view is clicked; SubmitClickListener does the same for
 * another view.
 */
package cn.renvovio.setname;

import android.view.View;

class SaveLayoutClickListener implements android.view.View.OnClickListener {

    final NameSetActivity activity;

    SaveLayoutClickListener(NameSetActivity nameactivity) {
        activity = nameactivity;
    }

    @Override
    public void onClick(View view) {
        activity.saveName();
    }
}
