/*
 * Sets the frame animation as the dialog image's background, keeps it in holder.animation and
 * starts it.
 */
package cn.renvovio.messenger;

import android.graphics.drawable.AnimationDrawable;

class StartAnimationRunnable implements Runnable {
    final ConnectFriendDialog holder;

    StartAnimationRunnable(ConnectFriendDialog act) {
        holder = act;
    }

    @Override
    public void run() {

        holder.imageView.setBackgroundResource(R.anim.frame_anim);

        // The cast requires frame_anim to inflate to an AnimationDrawable.
        holder.animation = (AnimationDrawable) holder.imageView.getBackground();
        holder.animation.start();

    }
}
