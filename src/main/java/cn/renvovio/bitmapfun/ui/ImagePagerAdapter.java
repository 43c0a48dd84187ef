package cn.renvovio.bitmapfun.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

/**
 * One ImageDetailFragment per image; a page that leaves the pager drops its image.
 */
class ImagePagerAdapter extends FragmentStatePagerAdapter {

	private final ImageDetailActivity activity;
	private final int count;

	ImagePagerAdapter(ImageDetailActivity activity, FragmentManager fm, int count) {
		super(fm);
		this.activity = activity;
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Fragment getItem(int position) {
		return ImageDetailFragment.newInstance(activity, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ImageDetailFragment) object).recycle();
		super.destroyItem(container, position, object);
	}
}
