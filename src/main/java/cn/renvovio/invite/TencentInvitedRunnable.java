package cn.renvovio.invite;

import cn.renvovio.R;
import android.widget.Button;

class TencentInvitedRunnable implements Runnable
{
    final TencentInviteCallback holder;

    TencentInvitedRunnable(TencentInviteCallback holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void run() {
        // Disables the button and shows the invited icon and text. Status 2 keeps that state when
        // the row is recycled.
        holder.view.setEnabled(false);
        ((Button) holder.view).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.social_already_invite_btn, 0, 0);
        ((Button) holder.view).setText(R.string.social_invited);
        holder.friend.status = 2;//已经邀请
    }
}
