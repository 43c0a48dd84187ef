/*
 * Shows one page of the detail pager. After the activity is created, it asks the activity's
 * ImageWorker to load image number resId into its view, with a progress bar. All touches go
 * through a GestureDetector. A single tap reports to a static listener set in newInstance, and an
 * upward fling slides the image off screen when listState is 8. getImageInfoJson describes the
 * image at an index as a one-element JSON array, taken from the shared cursor or, without one,
 * from ImagePathCache.paths.
 */
package cn.renvovio.bitmapfun.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.renvovio.bitmapfun.cache.ImagePathCache;
import cn.renvovio.bitmapfun.util.ImageWorker;
import cn.renvovio.messenger.ConnectFriendFragmentActivity;
import cn.renvovio.messenger.R;
import cn.renvovio.messenger.util.WifiApUtil;
import cn.renvovio.setname.AppPrefs;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment will populate the children of the ViewPager from
 * {@link ImageDetailActivity}.
 */
public class ImageDetailFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {

	/**
	 * Static and replaced in each onCreate; slideOutToTop uses its screen height as the slide
	 * distance.
	 */
	static DisplayMetrics displayMetrics;
	int resId;
	private ImageView imageView;
	private ProgressBar progressBar;
	private ImageWorker imageWorker;

	/**
	 * The listener is stored in a static field shared by every page, so the last call sets it for
	 * all.
	 */
	public static ImageDetailFragment newInstance(OnImageTapListener listener, int id) {
		sListener = listener;
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putInt("resId", id);
		f.setArguments(args);

		return f;
	}

	private static OnImageTapListener sListener;

	/**
	 * Returns null when the file no longer exists or JSON building fails. The path-only branch
	 * adds create_time from the file, while the cursor branch takes res_name from column 2.
	 */
	final String getImageInfoJson(int index) {
		Cursor cursor = imageWorker.getAdapter().getCursor();
		JSONArray jsonArray = new JSONArray();
		if (cursor == null) {
			String path = ImagePathCache.paths[index];
			File f = new File(path);
			if (!f.exists()) { return null; }
			try {
				JSONObject json = new JSONObject();
				json.put("category", "image");
				json.put("file_path", path);
				json.put("res_name", f.getName());
				json.put("create_time", f.lastModified());
				json.put("ip_addr", WifiApUtil.getIpAddress(getActivity()));
				json.put("spirit_name", AppPrefs.getNickname(getActivity()));
				json.put("imei", AppPrefs.getDeviceId(getActivity()));
				jsonArray.put(json);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return (jsonArray.length() == 0) ? null : jsonArray.toString();
		}

		// The cursor is shared through ImagePathCache, so its position is saved and restored on
		// each exit path.
		int storePos = cursor.getPosition();
		if (cursor.moveToPosition(index)) {
			File f = new File(cursor.getString(1));
			if (!f.exists()) { cursor.moveToPosition(storePos); return null; }
			try {
				JSONObject json = new JSONObject();
				json.put("category", "image");
				json.put("file_path", cursor.getString(1));
				json.put("res_name", cursor.getString(2));
				json.put("ip_addr", WifiApUtil.getIpAddress(getActivity()));
				json.put("spirit_name", AppPrefs.getNickname(getActivity()));
				json.put("imei", AppPrefs.getDeviceId(getActivity()));
				jsonArray.put(json);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}
		cursor.moveToPosition(storePos);
		return (jsonArray.length() == 0) ? null : jsonArray.toString();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		displayMetrics = new DisplayMetrics();
		displayMetrics = getResources().getDisplayMetrics();
		// Without arguments resId is -1.
		resId = getArguments() != null ? getArguments().getInt("resId") : -1;
	}

	/**
	 * Moves the image up by the full screen height over 400 ms; SlideOutListener receives the
	 * animation events.
	 */
	private void slideOutToTop() {
		if (ConnectFriendFragmentActivity.listState == 8) {

			TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
					-displayMetrics.heightPixels);
			anim.setDuration(400);
			anim.setAnimationListener(new SlideOutListener(this));
			imageView.startAnimation(anim);
		}
	}

	/**
	 * Cancels any pending load for this view and drops its drawable before releasing the view
	 * reference.
	 */
	public void recycle() {
		ImageWorker.cancelWork(imageView);
		imageView.setImageDrawable(null);
		imageView = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		imageView = (ImageView) v.findViewById(R.id.imageView);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only an ImageDetailActivity host supplies the worker; otherwise no load is started and
		// imageWorker stays null.
		if (ImageDetailActivity.class.isInstance(getActivity())) {
			imageWorker = ((ImageDetailActivity) getActivity()).getImageWorker();
			imageWorker.loadImage(resId, imageView, progressBar);
		}
		imageView.setOnClickListener(this);
		imageView.setOnTouchListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ImageDetailFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ImageDetailFragment");
	}

	Matrix imageMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	int touchMode = 0;

	PointF lastPoint = new PointF();
	PointF startPoint = new PointF();
	float currentScale = 1;

	/**
	 * Consumes every touch, so taps and flings arrive through the gesture callbacks rather than
	 * onClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return true;
	}

	GestureDetector gestureDetector = new GestureDetector(this);
	Handler handler = new FragmentHandler(this);

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float x1 = e1.getX();
		float y1 = e1.getY();
		float x2 = e2.getX();
		float y2 = e2.getY();
		// && binds tighter than ||. It fires for an upward drag over 150 px with under 50 px
		// sideways drift, or for any fling faster than 1500 px/s upward. Example: y 600 to 400
		// with 20 px drift triggers.
		if (Math.abs(x2 - x1) < 50 && y1 - y2 > 150 || velocityY < -1500) {
			slideOutToTop();
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Passes this page's resId; the activity uses the tap to toggle its toolbars.
		if (sListener != null) {
			sListener.onImageTap(resId);
		}
		return false;
	}

}
