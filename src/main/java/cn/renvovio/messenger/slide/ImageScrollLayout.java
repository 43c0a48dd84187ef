/*
 * Horizontal pager that lays its children side by side, each measured to the layout's exact size,
 * starts on page 1 and lets the user drag between pages. While the finger moves, onTouchEvent
 * scrolls the content and, when the share of page 0 in view changes, queues one percent URL per
 * comma-separated ipList entry on the handler; release or cancel snaps to the nearest page and
 * queues "end" for each entry. A release that lands on page 0 sets finishing, sends the FINISH_ME
 * broadcast and interrupts scrollThread. setIp has to be called before touch events arrive,
 * because the move, up and cancel paths split ipList.
 */
package cn.renvovio.messenger.slide;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import cn.renvovio.messenger.util.Logger2;

public class ImageScrollLayout extends ViewGroup {
	/**
	 * Comma-separated entries from setIp; each entry becomes the host of its own imageinfo URL on
	 * every update.
	 */
	private String ipList;
	private ScreenSnapListener callback;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private Context context;
	// 默认显示第二页
	private int defaultScreen = 1;
	/**
	 * 0 when idle, 1 once a drag is under way or a snap is still animating at touch-down; nonzero
	 * makes onInterceptTouchEvent take the gesture from the children.
	 */
	private int touchState = 0;
	private int touchSlop;
	private float downX;
	private int currentScreen;
	/**
	 * Last percent sent in the current drag; reset to 0 on up and cancel, so a new drag sends its
	 * first value unless that value is also 0.
	 */
	int lastPercent = 0;
	/**
	 * Set once a release lands on page 0; after that, moves send no more percent URLs.
	 */
	boolean finishing = false;
	Handler handler = new UrlMessageHandler(this);
	ScrollPollThread scrollThread;

	/**
	 * Puts the URL in a message's obj and queues it on handler instead of handling it inside the
	 * touch callback.
	 */
	private void sendUrlMessage(String url) {
		Message msg = handler.obtainMessage();
		msg.obj = url;
		handler.sendMessage(msg);
	}

	/**
	 * 根据滚动距离判断是否滚动到下一个屏幕，是：滚到下一个，否：滚回原位
	 */
	public void snapToNearestScreen() {
		final int screenWidth = getWidth();
		// Rounds the scroll position to the closest page: width 1080 and scrollX 600 give (600 +
		// 540) / 1080 = 1, while scrollX 500 gives 0.
		int screenIndex = (getScrollX() + (screenWidth / 2)) / screenWidth;
		scrollToScreen(screenIndex);
	}

	/**
	 * 滚动到指定的屏幕
	 * 
	 * @param whichScreen
	 *            要滚动的屏幕Index
	 */
	public void scrollToScreen(int whichScreen) {
		// Clamps to a valid child index; with no children the index becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollX() != (whichScreen * getWidth()) || currentScreen != whichScreen) {
			final int delta = whichScreen * getWidth() - getScrollX();

			// The duration is two milliseconds per pixel, so a full 1080 px page takes 2160 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);

			// currentScreen and the callback change only when a scroll is needed or the page
			// differs. They change as the animation starts, not when it ends.
			currentScreen = whichScreen;
			invalidate();
			if (callback != null) {
				callback.onScreenSnapped(currentScreen);
			}
		}
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	@Override
	public void computeScroll() {
		// Applies one frame of the Scroller's animation and asks for another draw until the
		// Scroller reports it has finished.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public ImageScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		scroller = new Scroller(context);
		this.context = context;
		// 设置当前屏幕为默认显示屏
		currentScreen = defaultScreen;
		// Distance in pixels a finger has to travel before onInterceptTouchEvent treats the
		// gesture as a drag.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Logger2.info("ImageScrollLayout", "onInterceptTouchEvent-slop:" + touchSlop);
		/*
		 * 如果屏幕正在滚动且手势坐标跨过了touchSlop值，则拦截此事件进入本 View 的onTouchEvent.
		 */
		final int action = ev.getAction();
		// Once a drag is under way, later moves go straight to onTouchEvent without checking the
		// slop again.
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != 0))
			return true;
		final float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			// A touch that lands while a snap is still animating is taken at once, so the user can
			// catch the page mid-scroll.
			touchState = scroller.isFinished() ? 0 : 1;
			break;
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(downX - x);
			if (xDiff > touchSlop) {
				touchState = 1;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = 0;
			break;
		}
		return touchState != 0;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Places visible children left to right at their measured widths, so with none GONE, child
		// i starts at i times the layout width; GONE children take no room.
		int childLeft = 0;
		final int childCount = getChildCount();

		// 遍历所有可见View，设置相对于此视图的坐标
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
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode != MeasureSpec.EXACTLY) {
			// Both dimensions must be exact, because every child is measured with the parent's own
			// specs and pages sit exactly one width apart.
			throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}

		// 获取高度测量模式值
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}

		// 初始化ScrollLayout中的View
		final int count = getChildCount();
		// Each child gets the parent's exact specs, so every page is as wide as the layout, and
		// the scrollTo after this loop keeps currentScreen in view after any re-measure.
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// 滚动到当前屏
		scrollTo(currentScreen * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// One tracker lives from the first event of a gesture until up or cancel recycles it.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Logger2.info("ImageScrollLayout", "event down!");
			// Stops a running snap so the page follows the finger from where it is now.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = x;
			break;
		case MotionEvent.ACTION_MOVE: {
			// deltaX is positive when the finger moves left, which scrolls toward later pages;
			// downX is reset on every move, so each step scrolls only the newest movement.
			int deltaX = (int) (downX - x);

			Logger2.info("ImageScrollLayout", "deltaX = " + deltaX);
			downX = x;
			Logger2.info("ImageScrollLayout", "x = " + x);

			if (deltaX < 0) {
				Logger2.info("ImageScrollLayout", "getScrollX = " + getScrollX());
				if (getScrollX() > 0) {
					// Clamped so scrollX never drops below 0: at scrollX 30, a delta of -50
					// scrolls only -30.
					scrollBy(Math.max(-getScrollX(), deltaX), 0);
				}
			} else if (deltaX > 0) {
				// Room left before the last child's right edge meets the layout's right edge; on
				// page 1 of two 1080 px pages it is 2160 - 1080 - 1080 = 0, so further left drags
				// do nothing.
				final int availableToScroll = getChildAt(getChildCount() - 1).getRight() - getScrollX() - getWidth();

				Logger2.info("ImageScrollLayout", "availableToScroll = " + availableToScroll);

				if (availableToScroll > 0) {
					scrollBy(Math.min(availableToScroll, deltaX), 0);
				}
			}
			// 0 while page 1 is fully shown and 100 at page 0: width 1080 and scrollX 810 give 100
			// - 75 = 25.
			int percent = 100 - Math.abs(getScrollX()) * 100 / getWidth();
			Logger2.info("ImageScrollLayout", "percent = " + percent);
			// Sends only when the value changed and no finish is under way, with the same percent
			// going to every ipList entry.
			if (lastPercent != percent && !finishing) {
				String[] iplist = ipList.split(",");
				for (int i = 0; i < iplist.length; i++) {
					String ip = iplist[i];
					String url = "http://" + ip + ":6789/waiter/imageinfo";
					sendUrlMessage(url + "?percent=" + percent);
					lastPercent = percent;
				}
			}
			break;
		}
		// Release snaps to the nearest page, clears the drag state and tells every entry that the
		// drag has ended.
		case MotionEvent.ACTION_UP:
			Logger2.info("ImageScrollLayout", "event : up");
			velocityTracker.computeCurrentVelocity(1000);
			snapToNearestScreen();
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			touchState = 0;
			lastPercent = 0;
			String[] iplist = ipList.split(",");
			for (int i = 0; i < iplist.length; i++) {
				String ip = iplist[i];
				String url = "http://" + ip + ":6789/waiter/imageinfo";
				sendUrlMessage(url + "?percent=end");
				Logger2.info("ImageScrollLayout", "percent = end");
			}
			// scrollToScreen sets currentScreen as soon as the snap starts, so this already sees
			// the target page; landing on page 0 closes the viewer through the FINISH_ME broadcast
			// and stops further percent URLs.
			if (getCurrentScreen() == 0) {
				finishing = true;
				context.sendBroadcast(new Intent("cn.quavilix.action.FINISH_ME"));
				if (scrollThread != null) {
					scrollThread.interrupt();
				}
			}
			break;
		// Cancel does the same snap and end messages as a release but never starts the finish.
		case MotionEvent.ACTION_CANCEL:
			snapToNearestScreen();
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			touchState = 0;
			lastPercent = 0;
			String[] cancelList = ipList.split(",");
			for (int i = 0; i < cancelList.length; i++) {
				String url = "http://" + cancelList[i] + ":6789/waiter/imageinfo";
				sendUrlMessage(url + "?percent=end");
			}
			break;
		}

		// Claims every event so that the rest of the gesture keeps arriving here.
		return true;
	}

	public void setIp(String ip) {
		this.ipList = ip;
	}

	public void setScrollToScreenCallback(ScreenSnapListener listener) {
		callback = listener;
	}

	/**
	 * Jumps without animation and without calling the callback; before the first layout getWidth
	 * is 0, so the position then comes from onMeasure's scrollTo of currentScreen.
	 */
	public void setToScreen(int whichScreen) {
		// 设置当前屏
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		currentScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
	}
}
