package cn.renvovio.messenger.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;

/**
 * A horizontal bar split into segments, one per drawable added with a(). Each segment is as wide
 * as its value's share of the full value. playAnimation fills the bar from the left on a timer.
 */
public class CategoryBar extends View {

	private final ArrayList segments = new ArrayList();
	private long fullValue;
	private Timer timer;
	// count: ticks done; firstSize: the value to fill to; secondSize: the value filled so far;
	// thirdSize: the value added per tick
	private final CategoryBarSizes sizes = new CategoryBarSizes(this);
	private static final int TICKS = 20;

	public CategoryBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds a segment drawn with the given drawable; segments are laid out in the order added.
	 */
	public void a(int drawableRes) {
		Segment segment = new Segment();
		segment.drawable = getResources().getDrawable(drawableRes);
		segments.add(segment);
	}

	public void setFullValue(long value) {
		fullValue = value;
	}

	/**
	 * An index with no segment is ignored.
	 */
	public void setSegmentValue(int index, long value) {
		if (index >= 0 && index < segments.size()) {
			((Segment) segments.get(index)).value = value;
		}
	}

	/**
	 * Fills the bar from empty to its values in TICKS steps of 30 ms.
	 */
	public synchronized void playAnimation() {
		if (timer != null) {
			timer.cancel();
		}
		long total = 0;
		for (int i = 0; i < segments.size(); i++) {
			total += ((Segment) segments.get(i)).value;
		}
		sizes.count = 0;
		sizes.firstSize = total;
		sizes.secondSize = 0;
		sizes.thirdSize = total / TICKS + 1;
		timer = new Timer();
		timer.schedule(new CategoryBarTimerTask(this), 0, 30);
	}

	/**
	 * Called on the Timer's thread: advances the fill one step and asks for a redraw.
	 */
	synchronized void onTimerTick() {
		sizes.count++;
		sizes.secondSize += sizes.thirdSize;
		if (sizes.secondSize >= sizes.firstSize || sizes.count >= TICKS) {
			sizes.secondSize = sizes.firstSize;
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
		postInvalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		synchronized (this) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		if (fullValue <= 0 || width <= 0) {
			return;
		}
		long filled;
		synchronized (this) {
			filled = timer == null ? Long.MAX_VALUE : sizes.secondSize;
		}
		int left = getPaddingLeft();
		long done = 0;
		for (int i = 0; i < segments.size() && done < filled; i++) {
			Segment segment = (Segment) segments.get(i);
			long value = Math.min(segment.value, filled - done);
			done += segment.value;
			if (value <= 0) {
				continue;
			}
			int segmentWidth = (int) (width * value / fullValue);
			segment.drawable.setBounds(left, top, left + segmentWidth, bottom);
			segment.drawable.draw(canvas);
			left += segmentWidth;
		}
	}

	static class Segment {
		Drawable drawable;
		long value;
	}
}
