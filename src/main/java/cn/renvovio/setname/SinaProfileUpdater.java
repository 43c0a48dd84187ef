package cn.renvovio.setname;

import android.text.TextUtils;

import cn.renvovio.R;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.view.InternetIconLoader;

/**
 * Runnable that applies a fetched user profile to the activity's name field and avatar.
 */
class SinaProfileUpdater implements Runnable {

    final SinaUserInfoListener owner;
    final String name;
    final String iconUrl;

    SinaProfileUpdater(SinaUserInfoListener userinfolistener, String name, String iconUrl) {
        owner = userinfolistener;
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
            // Sina's avatar_large is a whole image URL, loaded as given.
            owner.activity.avatarLoader.loadIcon(owner.activity.avatarView, iconUrl);
            owner.activity.avatarChanged = true;
        }
    }
}
