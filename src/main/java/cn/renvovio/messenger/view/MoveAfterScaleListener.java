package cn.renvovio.messenger.view;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Set on the translation by RootView: when it ends, this posts a RootView.TranslateMove to the root
 * view, which fixes the view at its end position and only then starts the scale.
 */
class MoveAfterScaleListener implements Animation.AnimationListener {

	final RootView view;

	public MoveAfterScaleListener(RootView rootView,RootView view, RelativeLayout.LayoutParams params,
								  final int[] location, int moveNum, int top, int bottom,
								  final ImageView target,ScaleAnimation scaleAnimation,ImageView imageView) {
		// The first argument becomes view and the second is kept as view1. Both are passed on to
		// TranslateMove in that order.
		this.view=rootView;
		this.view1 = view;
		this.params = params;
		this.location = location;
		this.moveNum = moveNum;
		this.top = top;
		this.bottom = bottom;
		this.target = target;
		this.scaleAnimation = scaleAnimation;
	}

	RootView view1;
	int[] location;
	int moveNum;
	int top;
	int bottom;
	ImageView target;
	ScaleAnimation scaleAnimation;
	RelativeLayout.LayoutParams params;

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		RootView.TranslateMove move =
				new RootView.TranslateMove(this.view,view1,params,location,moveNum,top,bottom,target,this.scaleAnimation);
		view.post(move);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
