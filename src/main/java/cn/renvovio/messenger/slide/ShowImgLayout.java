/*
 * Horizontal pager like ImageScrollLayout but with no touch handling, so pages move only through
 * calls from outside, which Step makes from received percent values. scrollByPercent and
 * scrollBetweenPercents animate from positions computed back from page 1 (scrollX equal to the
 * width), while scrollToScreen animates from the current scrollX to a page and reports it to the
 * ScreenChangeListener. computeScroll plays every animation, and onMeasure and setToScreen jump
 * straight to currentScreen.
 */
package cn.renvovio.messenger.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import cn.renvovio.messenger.util.Logger2;

public class ShowImgLayout extends ViewGroup {

	private Scroller scroller;
	private ScreenChangeListener listener;
	// 默认显示第二页
	private int defaultScreen = 1;
	private int currentScreen;

	public int getCurrentScreen() {
		return currentScreen;
	}

	public ShowImgLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShowImgLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		scroller = new Scroller(context);
		// 设置当前屏幕为默认显示屏
		currentScreen = defaultScreen;
	}

	/**
	 * Animates from page 1 toward page 0 by a share of the width: width 1080 and percent 25 start
	 * at scrollX 1080 and end at 1080 - 270 = 810. The start is always page 1, not the current
	 * scrollX.
	 */
	public void scrollByPercent(int percent) {
		int destX = getWidth();
		int start_x = destX * percent / 100;
		destX = start_x;
		int delta = destX;
		scroller.startScroll(getWidth(), 0, -delta, 0, Math.abs(-delta) * 2);
		invalidate();
	}

	/**
	 * Animates between two positions measured back from page 1. Width 1000, old 20, new 50: it
	 * starts at 1000 - 200 = 800 and moves -300 to 500; from 50 back to 20 it starts at 500 and
	 * moves +300 to 800. Equal values do nothing.
	 */
	public void scrollBetweenPercents(int new_percent, int old_percent) {
		if (new_percent > old_percent) {
			int destX = getWidth();
			int start_x = destX * old_percent / 100;
			destX = (new_percent - old_percent) * getWidth() / 100;
			int delta = destX;
			scroller.startScroll(getWidth() - start_x, 0, -delta, 0, Math.abs(-delta) * 2);
			invalidate();
		} else if (new_percent < old_percent) {
			int destX = getWidth();
			int start_x = destX * old_percent / 100;
			destX = (old_percent - new_percent) * getWidth() / 100;
			int delta = destX;
			scroller.startScroll(getWidth() - start_x, 0, delta, 0, Math.abs(-delta) * 2);
			invalidate();
		}
	}

	/**
	 * Acts only when scrollX differs from the target page's position, so a page already in place
	 * never reaches the listener even if currentScreen differs; with no children the index becomes
	 * 0.
	 */
	public void scrollToScreen(int whichScreen) {
		// get the valid layout page
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		Logger2.info("ScrollLayout", "whichScreen is " + whichScreen + " getScrollX is " + getScrollX());
		if (getScrollX() != (whichScreen * getWidth())) {
			final int delta = whichScreen * getWidth() - getScrollX();
			Logger2.info("ScrollLayout", "delta is " + delta);
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			currentScreen = whichScreen;

			invalidate();
			if (listener != null) {
				listener.onScreenChanged(currentScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Applies one frame of whichever animation was started last and redraws until the Scroller
		// finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Lays visible children end to end at their measured widths; GONE children take no room.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Logger2.info("ScrollLayout", "onMeasure");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Both dimensions must be exact, because children get the parent's specs and pages sit one
		// width apart.
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}

		// 获取高度测量模式
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}

		// 初始化ScrollLayout中的View
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// A re-measure snaps to currentScreen; a Scroller that is still running moves the view
		// again on the next computeScroll.
		scrollTo(currentScreen * width, 0);
	}

	public void setScrollToScreenCallback(ScreenChangeListener listener) {
		this.listener = listener;

	}

	/**
	 * Jumps without animation and without calling the listener.
	 */
	public void setToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		currentScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
	}
}
