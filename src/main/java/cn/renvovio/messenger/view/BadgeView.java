package cn.renvovio.messenger.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A count badge drawn over the top right corner of a target view. The target is wrapped in a
 * FrameLayout that takes its place in the parent, and the badge lies on top of it. Hidden until
 * setVisible is called.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent == null) {
			return;
		}
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, params);
		container.addView(target, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
	}

	/**
	 * Shows the badge, fading it in when animate is true.
	 */
	public void setVisible(boolean animate) {
		if (animate && getVisibility() != View.VISIBLE) {
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(200);
			startAnimation(fadeIn);
		}
		setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the badge, fading it out when animate is true.
	 */
	public void hide(boolean animate) {
		if (animate && getVisibility() == View.VISIBLE) {
			AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
			fadeOut.setDuration(200);
			startAnimation(fadeOut);
		}
		setVisibility(View.GONE);
	}
}
