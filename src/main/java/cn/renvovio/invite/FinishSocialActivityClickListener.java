/*
 * Click listener that closes SocialFriendsActivity and swaps in the nothing/right_in animation
 * pair; overridePendingTransition is called right after finish() so it applies to this exit.
 */
package cn.renvovio.invite;

import cn.renvovio.R;
import android.view.View;

class FinishSocialActivityClickListener implements View.OnClickListener {
    final SocialFriendsActivity activity;

    FinishSocialActivityClickListener(final SocialFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.nothing, R.anim.right_in);
    }
}
