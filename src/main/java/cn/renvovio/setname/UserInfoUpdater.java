/*
 * Applies a QQ profile to the name screen through the listener's activity: it shows and saves the
 * nickname, then starts loading the avatar from its URL. It touches views directly, so it must run
 * on the UI thread.
 */
package cn.renvovio.setname;

import android.text.TextUtils;

import cn.renvovio.R;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.view.InternetIconLoader;

class UserInfoUpdater implements Runnable {
    final String userName;
    final String iconUrl;
    final QQUserInfoListener outer;

    UserInfoUpdater(QQUserInfoListener outer, String userName,
            String iconUrl) {
        this.outer = outer;
        this.userName = userName;
        this.iconUrl = iconUrl;
    }

    @Override
    public void run() {
        if(!TextUtils.isEmpty(userName)) {
            outer.activity.nameText.setText(userName);
            if (!TextUtils.isEmpty(userName.trim())) {
                AppPrefs.saveNickname(outer.activity.context, userName);
            }
        }

        Logger2.info("name_set", "user icon=" + iconUrl + ",username=" + userName);
        if (!TextUtils.isEmpty(iconUrl)) {
            // The loader is created once per activity and then reused; setting avatarChanged makes
            // the next saveName store whatever the view shows at that time.
            if (null == outer.activity.avatarLoader) {
                outer.activity.avatarLoader = new InternetIconLoader(outer.activity, R.drawable.default_avatar, false);
            }
            outer.activity.avatarLoader.resume();
            outer.activity.avatarLoader.loadIcon(outer.activity.avatarView, iconUrl);
            outer.activity.avatarChanged = true;
        }
    }
}
