/*
 * Animation listener that hides the target image view by setting it GONE once the animation ends;
 * the start and repeat callbacks do nothing.
 */
package cn.renvovio.messenger.view;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class FadeOutListener implements Animation.AnimationListener {

	final RootView view;

	public FadeOutListener(RootView rootView,RootView view, ImageView target) {
		this.view = rootView;
		this.target = target;
	}

	ImageView target;

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		target.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
