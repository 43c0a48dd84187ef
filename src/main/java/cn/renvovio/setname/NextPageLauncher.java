/*
 * Runnable that leaves the name-setting screen. It starts ConnectFriendFragmentActivity when the
 * activity's fromSplash or fromMain flag is "1", otherwise SettingsActivity, and then finishes the
 * activity.
 */
package cn.renvovio.setname;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import cn.renvovio.messenger.ConnectFriendFragmentActivity;
import cn.renvovio.messenger.SettingsActivity;

class NextPageLauncher implements Runnable {
    final NameSetActivity activity;

    NextPageLauncher(NameSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Calling equals on the literal keeps a null flag from throwing. Both flags lead to
            // the same screen.
            if ("1".equals(this.activity.fromSplash)) {
                Intent contactIntent = new Intent(this.activity.context, ConnectFriendFragmentActivity.class);
                this.activity.startActivity(contactIntent);
            } else if ("1".equals(this.activity.fromMain)) {
                Intent contactIntent = new Intent(this.activity.context, ConnectFriendFragmentActivity.class);
                this.activity.startActivity(contactIntent);
            } else {
                Intent contactIntent = new Intent(this.activity.context, SettingsActivity.class);
                this.activity.startActivity(contactIntent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } finally {
            // This runs even when no activity matches the intent, so the current screen is closed
            // either way.
            this.activity.finish();
        }
    }
}
