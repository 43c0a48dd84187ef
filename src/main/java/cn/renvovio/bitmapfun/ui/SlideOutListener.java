package cn.renvovio.bitmapfun.ui;

import android.view.animation.Animation;

/**
 * When the image has flown off the top, the fragment's handler shares it.
 */
class SlideOutListener implements Animation.AnimationListener {

	final ImageDetailFragment fragment;

	SlideOutListener(ImageDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.handler.sendEmptyMessage(0);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
