/*
 * Opens NicknameActivity from NameSetActivity with the slide-up entry and scale-down exit
 * animations. overridePendingTransition is called right after startActivity so it applies to this
 * launch.
 */
package cn.renvovio.setname;

import cn.renvovio.R;
import android.content.Intent;
import android.view.View;

class OpenNicknameListener implements android.view.View.OnClickListener {

    final NameSetActivity activity;

    OpenNicknameListener(NameSetActivity nameactivity) {
        activity = nameactivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, NicknameActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_up_in, R.anim.scale_down_out);
    }
}
