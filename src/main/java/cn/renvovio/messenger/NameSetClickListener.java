/*
 * Opens the name-setting screen from settings with the push_left_in and push_left_out transition.
 */
package cn.renvovio.messenger;

import android.content.Intent;
import android.view.View;

import cn.renvovio.setname.NameSetActivity;

class NameSetClickListener implements View.OnClickListener {
    final SettingsActivity source;
    NameSetClickListener(SettingsActivity activity) {
        this.source= activity;
    }
    public void onClick(View v) {
        Intent intent = new Intent(source, NameSetActivity.class);
        source.startActivity(intent);
        // overridePendingTransition affects the transition only when called right after
        // startActivity, so this order is needed.
        source.overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out);
    }
}
