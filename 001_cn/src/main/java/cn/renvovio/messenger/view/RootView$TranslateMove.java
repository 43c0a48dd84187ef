package cn.renvovio.messenger.view;

import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Runs after the translation ends. A view animation leaves layout unchanged, so the end position
 * must be written into the margins, or the view would jump back before scaling.
 */
public class RootView$TranslateMove implements Runnable {
	public RootView$TranslateMove(RootView owner, RootView rootView,RelativeLayout.LayoutParams params, int[] location,int offsetX, int startTop, int offsetY,
			ImageView target, ScaleAnimation scaleAnimation) {
		this.owner = owner;
		this.parent = rootView;
		this.params = params;
		this.location = location;
		this.offsetX = offsetX;
		this.startTop = startTop;
		this.offsetY = offsetY;
		this.target = target;
		this.scaleAnimation = scaleAnimation;
	}

	RelativeLayout.LayoutParams params;
	int[] location;
	int offsetX;
	int offsetY;
	int startTop;
	ImageView target;
	ScaleAnimation scaleAnimation;
	RootView parent;
	
	final RootView owner;

	@Override
	public void run() {
		// Example: 300 - 260 = 40, which is the target's x.
		params.leftMargin = location[0] - offsetX;
		params.topMargin = startTop - offsetY;
		target.setLayoutParams(params);
		target.startAnimation(scaleAnimation);
	}
}
