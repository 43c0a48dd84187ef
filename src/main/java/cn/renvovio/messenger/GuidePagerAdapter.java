/*
 * Pager adapter over a fixed list of prebuilt Views: each page is the list entry itself, added to
 * the pager when instantiated and removed when destroyed, so the page key and the page view are
 * one object. No pager state is saved or restored.
 */
package cn.renvovio.messenger;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {
	private List views;

	public GuidePagerAdapter(List views) {
		this.views = views;
	}

	public void destroyItem(View container, int position,
			Object object) {
		((ViewPager) container).removeView((View) this.views.get(position));
	}

	public void finishUpdate(View container) {
	}

	public int getCount() {
		// A null list gives zero pages instead of failing.
		return this.views != null ? this.views.size() : 0;
	}

	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) this.views.get(position), 0);
		return this.views.get(position);
	}

	public boolean isViewFromObject(View view, Object object) {
		// Identity is enough because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	public void restoreState(Parcelable state,
			ClassLoader loader) {
	}

	public Parcelable saveState() {
		return null;
	}

	public void startUpdate(View container) {
	}
}
