/*
 * Draws a vertical A-Z index strip and scrolls a ListView to the section of the touched letter,
 * using the list adapter as a SectionIndexer. Touching the strip highlights it and shows the
 * letter in a separate TextView, and releasing hides it. Touches are ignored until setTextView is
 * called, and setListView must be called before the first touch.
 */
package cn.renvovio.messenger.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.renvovio.messenger.R;

public class SideBar extends View {
	/**
	 * Shared by all instances and overwritten on every dpToPx call.
	 */
	private static float density;
	private ListView listView;
	private TextView textView;
	private int itemHeight;
	private int screenDensityDpi;
	private char[] letters;
	private SectionIndexer sectionIndexer;
	private Context context;
	
	public SideBar(Context ctx) {
		super(ctx);
		sectionIndexer = null;
		context = ctx;
		initLayout();
	}

	public SideBar(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		sectionIndexer = null;
		context = ctx;
		initLayout();
	}

	public SideBar(Context ctx, AttributeSet attrs, int i) {
		super(ctx, attrs, i);
		sectionIndexer = null;
		context = ctx;
		initLayout();
	}
	
	/**
	 * Rounds to the nearest pixel. Example: 138 dp at density 2.0 gives 276.5, which becomes 276.
	 */
	public static int dpToPx(Context context, float dp) {
		density = context.getResources().getDisplayMetrics().density;
		return (int)((dp * density) + 0.5f);
	}

	private void initLayout() {
		int height = context.getResources().getDisplayMetrics().heightPixels;
		int barHeight = dpToPx(context, 138);

		// The strip gets the screen height minus 138 dp, split into 27 slots for 26 letters.
		// Example: 1920 px at density 3 gives (1920 - 414) / 27 = 55.
		itemHeight = (height - barHeight) / 27;
		letters = (new char[] { 
				'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 
				'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 
				'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' });
		setBackgroundDrawable(null);
	}

	/**
	 * Text size in pixels by density bucket. Example: 480 dpi gets 20.
	 */
	private void applyTextSize(Paint paint) {
		if (screenDensityDpi >= 320) {
			paint.setTextSize(20f);
		} else if (240 <= screenDensityDpi && screenDensityDpi < 320) {
			paint.setTextSize(18f);
		} else if (screenDensityDpi < 240 && screenDensityDpi >= 160) {
			paint.setTextSize(14f);
		} else if (screenDensityDpi < 160) {
			paint.setTextSize(8f);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(0xff595c61);
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenDensityDpi = displayMetrics.densityDpi;
        applyTextSize(paint);
		paint.setTextAlign(Paint.Align.CENTER);
		float widthCenter = getWidth() / 2;
		// Letter i is drawn centred with its baseline at (i + 1) * itemHeight, so the first slot
		// above A stays empty.
		for(int i = 0; i < letters.length; i++) {
			canvas.drawText(String.valueOf(letters[i]),
							widthCenter,
							itemHeight + (i * itemHeight),
							paint);
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		super.onTouchEvent(motionEvent);
		if (textView != null) {
			// The touch row is clamped to 0..25. Example: y = 300 with itemHeight 55 gives index
			// 5, which is F.
			int index = (int)motionEvent.getY() / itemHeight;
			if(index >= letters.length) {
				index = letters.length - 1;
			} else if (index < 0) {
				index = 0;
			}
			// Any other action hides the letter overlay.
			if(motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
				setBackgroundResource(R.drawable.sidebar_pressed);
					textView.setVisibility(VISIBLE);
					textView.setText((new StringBuilder(String.valueOf(letters[index]))).toString());
				// An adapter set after setListView is picked up here on the first touch.
				if(sectionIndexer == null) {
					sectionIndexer = (SectionIndexer)listView.getAdapter();
				}
				int targetItemPos = -1;
				
				if (sectionIndexer != null) {
					// The letter's char code is passed as the section number, so the adapter must
					// read sections that way; -1 leaves the list where it is.
					targetItemPos = sectionIndexer.getPositionForSection(letters[index]);	
				}

				if(targetItemPos != -1) {
					listView.setSelection(targetItemPos);
				}
			} else {
				setBackgroundDrawable(null);
				textView.setVisibility(INVISIBLE);
			}
		}
		// Always returns true so that the move and up events of the gesture keep arriving here.
		return true;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
		// An adapter that is not a SectionIndexer throws ClassCastException here.
		sectionIndexer = (SectionIndexer)listView.getAdapter();
	}
	
	public void setTextView(TextView textView) {
		this.textView = textView;
	}

}
