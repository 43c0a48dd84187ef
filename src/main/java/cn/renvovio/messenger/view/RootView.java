/*
 * A RelativeLayout that can fly a copy of an image onto another view. animateToView adds a new
 * ImageView showing the source's drawable at the source's position, then rotates it and moves it
 * by the offset to the target. The move carries a MoveAfterScaleListener given the same layout
 * params, offsets and scale animation, and the scale animation carries a FadeOutListener.
 * TranslateMove writes the moved position into the layout params and then starts the scale
 * animation.
 */
package cn.renvovio.messenger.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.renvovio.messenger.util.Logger2;

public class RootView extends RelativeLayout{

	
	
	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 从原图的位置移动到目标图片上
	 * 
	 */
	public void animateToView(ImageView from,View targetView){
		Logger2.info("test","3------ "+System.currentTimeMillis());
		Rect fromRect = new Rect();
		Rect toRect = new Rect();
		from.getHitRect(fromRect);
		targetView.getHitRect(toRect);
		
		
		// The copy is animated instead of the source, so the original view stays in place.
		final ImageView imageView = new ImageView(getContext());
		imageView.setImageDrawable(from.getDrawable());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		int[] recipeImageLocation = new int[2];
		int[] parentImageLocation = new int[2];
		this.getLocationInWindow(parentImageLocation);
		from.getLocationInWindow(recipeImageLocation);
		
		// Top of the source relative to this layout, used as the copy's starting top margin.
		final int startY = recipeImageLocation[1] - parentImageLocation[1];
		
		int[] headerImageLocation = new int[2];
		targetView.getLocationInWindow(headerImageLocation);
		
		// Window-space offsets from target to source; the move goes by their negatives. Example: a
		// source at (400,900) and a target at (40,100) give 360 and 800.
		int degA =recipeImageLocation[0] - headerImageLocation[0];
		int ddY =recipeImageLocation[1] - headerImageLocation[1];
		
		layoutParams.leftMargin = recipeImageLocation[0];
		layoutParams.topMargin = startY;


		AnimationSet animationSet = new AnimationSet(true);
		Animation translateAnimation = new TranslateAnimation(0f, -degA,
				0f, -ddY);
		translateAnimation.setDuration(600);

		Animation rotateAnimation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(450);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		
		final ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.3f, 1f,
				0.3f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(100);

		translateAnimation.setAnimationListener(new MoveAfterScaleListener(this, this, layoutParams, recipeImageLocation, degA, startY, ddY, imageView, scaleAnimation, imageView));
		scaleAnimation.setAnimationListener(new FadeOutListener(this, this, imageView));
		// The copy has to be attached before an animation is started on it.
		addView(imageView, layoutParams);

		animationSet.addAnimation(rotateAnimation);
		animationSet.addAnimation(translateAnimation);
		imageView.setClickable(false);
		imageView.startAnimation(animationSet);
	}
	

	public static class TranslateMove implements Runnable {
		public TranslateMove(RootView owner, RootView rootView,RelativeLayout.LayoutParams params, int[] location,int offsetX, int startTop, int offsetY,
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
			// A view animation moves only the drawing, so the end position is written into the
			// margins. Continuing the example with this layout at y=80: startTop 820 minus 800
			// gives 20, the target's top within the layout, and leftMargin becomes 400-360=40.
			params.leftMargin = location[0] - offsetX;
			params.topMargin = startTop - offsetY;
			target.setLayoutParams(params);
			target.startAnimation(scaleAnimation);
		}
	}
}
