package cn.renvovio.messenger;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renvovio.messenger.util.CommonUtils;

/**
 * 路径导航条: one view per segment of the shown path inside a horizontal scroll view. A tap hands
 * the path up to that segment (the view's tag) to the listener.
 */
public class PathGallery extends LinearLayout {
	OnStringResult pathListener;
	private final HorizontalScrollView scrollView;
	private final LinearLayout pathLayout;
	private final View.OnClickListener clickListener = new PathClickListener(this);

	public PathGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollView = new HorizontalScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		pathLayout = new LinearLayout(context);
		pathLayout.setOrientation(HORIZONTAL);
		scrollView.addView(pathLayout);
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setPathItemClickListener(OnStringResult listener) {
		pathListener = listener;
	}

	/**
	 * "SD/Music/a" gives the segments "SD", "Music" and "a" with the tags "SD", "SD/Music" and
	 * "SD/Music/a"; empty segments are skipped.
	 */
	public void setPath(String path) {
		pathLayout.removeAllViews();
		if (TextUtils.isEmpty(path)) {
			return;
		}
		int padding = CommonUtils.dpToPx(getContext(), 6.0F);
		int start = 0;
		while (start < path.length()) {
			int end = path.indexOf('/', start);
			if (end < 0) {
				end = path.length();
			}
			if (end > start) {
				TextView item = new TextView(getContext());
				String name = path.substring(start, end);
				item.setText(pathLayout.getChildCount() == 0 ? name : "> " + name);
				item.setPadding(padding, padding, padding, padding);
				item.setTag(path.substring(0, end));
				item.setOnClickListener(clickListener);
				pathLayout.addView(item);
			}
			start = end + 1;
		}
		post(new ScrollToEndTask(this, scrollView));
	}
}
