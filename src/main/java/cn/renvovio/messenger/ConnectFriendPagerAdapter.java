/*
 * Feeds a ViewPager the fragments held in the host activity's fragments list, reading the list on
 * each call so the count and items follow its current contents.
 */
package cn.renvovio.messenger;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ConnectFriendPagerAdapter extends FragmentPagerAdapter {
	final ConnectFriendFragmentActivity activity;
	public ConnectFriendPagerAdapter(ConnectFriendFragmentActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity=activity;
	}
	
	@Override
	public int getCount() {
		return activity.fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) this.activity.fragments.get(position);
	}

}
