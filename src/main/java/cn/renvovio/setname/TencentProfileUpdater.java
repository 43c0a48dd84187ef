package cn.renvovio.setname;

import android.text.TextUtils;

import cn.renvovio.R;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.view.InternetIconLoader;

/**
 * Runnable that applies a fetched Tencent user profile to the activity's name field and avatar.
 */
class TencentProfileUpdater implements Runnable {

    final TencentUserInfoListener owner;
    final String name;
    final String iconUrl;

    TencentProfileUpdater(TencentUserInfoListener tencentuserinfolistener, String name, String iconUrl) {
        owner = tencentuserinfolistener;
        this.name = name;
        this.iconUrl = iconUrl;
    }

    @Override
    public void run() {
        // A null or empty name leaves the current text untouched. A whitespace-only name is shown
        // but is not saved as the nickname.
        if (!TextUtils.isEmpty(name)) {
            owner.activity.nameText.setText(name);
            if (!TextUtils.isEmpty(name.trim()))
                AppPrefs.saveNickname(owner.activity.context, name);
            Logger2.info("name_set", (new StringBuilder("user icon=")).append(iconUrl)
                    .append(",username=").append(owner.activity.nameText.getText()).toString());
        }
        Logger2.info("name_set", (new StringBuilder("user icon=")).append(iconUrl)
                .append(",username=").append(name).toString());
        if (!TextUtils.isEmpty(iconUrl)) {
            // The loader is created once and reused by later updates.
            if (owner.activity.avatarLoader == null) {
                owner.activity.avatarLoader = new InternetIconLoader(owner.activity, R.drawable.user_pic, false);
            }
            owner.activity.avatarLoader.resume();
            // The size suffix is appended to the URL, so a URL ending in "/icon" loads
            // "/icon/180".
            owner.activity.avatarLoader.loadIcon(owner.activity.avatarView, (new StringBuilder()).append(iconUrl).append("/180").toString());
            owner.activity.avatarChanged = true;
        }
    }
}
