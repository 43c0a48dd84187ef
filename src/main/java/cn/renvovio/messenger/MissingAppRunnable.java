/*
 * Runnable that shows a short toast with the app's package name and the localized does_not_exist
 * text, using the fragment's context.
 */
package cn.renvovio.messenger;

import android.widget.Toast;

class MissingAppRunnable implements Runnable {
    final AppFragment fragment;
    final AppInfo item;

    MissingAppRunnable(AppFragment fragment, AppInfo item) {
        this.fragment = fragment;
        this.item = item;
    }

    public void run() {
        Toast.makeText(this.fragment.context, this.item.packageName + " " + this.fragment.getString(R.string.does_not_exist), Toast.LENGTH_SHORT).show();
    }
}
