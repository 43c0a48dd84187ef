/*
 * Walks the user through three full-screen guide images in a ViewPager and shows a start button on
 * the last one. onCreate builds one centered page per entry of guideImages, hands the list to
 * GuidePagerAdapter, and passes the from_about flag to the start button's listener. onPageSelected
 * then shows or hides the button as pages change. It also notifies the Umeng push agent that the
 * app started and times the page with Umeng analytics.
 */
package cn.renvovio.messenger;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Page order and page count come from this array. selectPage checks indexes against its
	 * length, and onPageSelected treats index 2 as the last page.
	 */
	private static final int[] guideImages = { R.drawable.guide_multiple, R.drawable.guide_transfer, R.drawable.guide_free };
	private ViewPager pager;
	private GuidePagerAdapter pagerAdapter;
	private List guidePages;
	private int pageWidth;
	private Button startButton;
	private int currentPage;

	private void selectPage(int index) {
		// Out-of-range indexes are ignored, so a bad tag cannot move the pager outside 0 to 2.
		if (index >= 0 && index < guideImages.length) {
			pager.setCurrentItem(index);
		}
	}

	@Override
	public void onClick(View v) {
		// Expects the clicked view's tag to be an Integer page index; a missing tag would throw on
		// unboxing.
		int temp = (Integer) v.getTag();
		selectPage(temp);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		PushAgent.getInstance(this).onAppStart();
		boolean fromAbout = getIntent().getBooleanExtra("from_about", false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A quarter of the screen width, e.g. 270 px on a 1080 px wide screen.
		pageWidth = dm.widthPixels / 4;
		LinearLayout.LayoutParams params = null;
		guidePages = new ArrayList();
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < guideImages.length; i++) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			layout.setBackgroundColor(getResources().getColor(R.color.guide_color));
			ImageView guide = new ImageView(this);
			guide.setLayoutParams(params);
			guide.setBackgroundResource(guideImages[i]);
			layout.addView(guide);
			guidePages.add(layout);
		}
		
		startButton = (Button) findViewById(R.id.startButton);
		startButton.setOnClickListener(new GuideStartListener(this, fromAbout));
		pager = (ViewPager) findViewById(R.id.guideViewPager);
		pagerAdapter = new GuidePagerAdapter(guidePages);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		currentPage = index;
		// Index 2 is the third and last image, the only page where the start button shows.
		if (currentPage == 2) {
			startButton.setVisibility(View.VISIBLE);
		} else {
			startButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GuideActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GuideActivity");
		MobclickAgent.onResume(this);
	}
}
