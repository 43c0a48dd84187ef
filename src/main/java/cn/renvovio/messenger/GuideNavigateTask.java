/*
 * Leaves the guide screen. With no stored nickname it opens NameSetActivity with from_splash set
 * to "1"; otherwise it opens ConnectFriendFragmentActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package cn.renvovio.messenger;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import cn.renvovio.setname.AppPrefs;
import cn.renvovio.setname.NameSetActivity;

class GuideNavigateTask implements Runnable {
    final GuideActivity activity;

    GuideNavigateTask(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (TextUtils.isEmpty(AppPrefs.getNickname(this.activity))) {
                Intent intent = new Intent(this.activity, NameSetActivity.class);
                intent.putExtra("from_splash", "1");
                this.activity.startActivity(intent);
                return;
            }
            Intent intent2 = new Intent(this.activity, ConnectFriendFragmentActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intent2);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } finally {
            this.activity.finish();
            this.activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}
