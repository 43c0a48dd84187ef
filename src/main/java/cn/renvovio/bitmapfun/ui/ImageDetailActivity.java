/*
 * Shows device images full screen in a swipeable pager and lets the user share the current one.
 * onCreate first runs handleViewIntent, which resolves a VIEW intent's URI against the MediaStore,
 * fills the static ImagePathCache and stores the start page as "extra_image". The activity then
 * finishes if no path was found. Otherwise the pager, the image fetcher and its disk cache all
 * read through ImagePathCache.adapter, so a page index selects a path. Image taps toggle the
 * toolbars and ToolbarHideTimer hides them after 5 seconds. The share buttons authorize with Sina
 * or Tencent Weibo when needed, then open ShareDialog with the current bitmap and path.
 */
package cn.renvovio.bitmapfun.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvovio.bitmapfun.cache.ImagePathCache;
import cn.renvovio.bitmapfun.util.DiskCache;
import cn.renvovio.bitmapfun.util.ImageCacheWrapper;
import cn.renvovio.bitmapfun.util.ImageFetcher;
import cn.renvovio.bitmapfun.util.ImageFetcherImpl;
import cn.renvovio.bitmapfun.util.ImageWorker;
import cn.renvovio.messenger.ConnectFriendFragmentActivity;
import cn.renvovio.messenger.R;
import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.FileUtil;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.MediaScanner;
import cn.renvovio.messenger.util.WifiApUtil;
import cn.renvovio.setname.AppPrefs;
import cn.renvovio.sns.QqWeiboApi;
import cn.renvovio.sns.ShareDialog;
import cn.renvovio.sns.ShareType;
import cn.renvovio.sns.WeiboApi;
import cn.renvovio.sns.WeixinShare;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageDetailActivity extends FragmentActivity implements OnClickListener, OnImageTapListener, OnToolbarTimeoutListener {

	private ViewPager viewPager;
	private ImagePagerAdapter pagerAdapter;
	private RelativeLayout topBar;
	private LinearLayout bottomBar;
	private ImageButton shareButton, tencentButton, sinaButton;
	private TextView backText;
	private ImageFetcher imageFetcher;
	/**
	 * Starts false, so the first image tap shows the bars; onImageTap flips it through
	 * setToolbarsVisible.
	 */
	boolean toolbarsVisible;
	private ToolbarHideTimer hideToolbarTask;
	private WeixinShare shareHelper;
	private ShareDialog shareDialog;
	private ImageView tipImage;
	/**
	 * Set only for attachment-like content URIs. The file is deleted at the next handleViewIntent
	 * and in onDestroy.
	 */
	private String tempImagePath;
	private File tempFile;
	/**
	 * Created at the end of onCreate, shown while a Weibo authorization runs and dismissed in
	 * loadAccessToken when the activity resumes.
	 */
	ProgressDialog progressDialog = null;

	/**
	 * Locate a specified image in MediaStore, and load all the images of
	 * MediaStore into the images list.
	 * 
	 * @param imageId
	 *            _ID in MediaStore
	 * @param imagePath
	 *            absolute path of image file
	 * @param lookupMode
	 *            0 to look up by imageId, 1 to look up by imagePath.
	 */
	private void locateImageInMediaStore(long imageId, String imagePath, int lookupMode) {
		// Column order matters: index 0 (_ID) and 1 (DATA) are read here, by
		// ImagePathCache.loadCursor and by ImageDetailFragment, which also reads index 2.
		final String[] projectionPhotos = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.TITLE };
		// Newest images come first, so a row's cursor position is also its pager page.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionPhotos,
				/* selection */null, /* selectionArgs */null, MediaStore.Images.Media.DATE_ADDED + " desc");
		// Without a cursor only the given path is cached, and only when it is non-empty.
		if (cursor == null) {
			if (!TextUtils.isEmpty(imagePath)) {
				ImagePathCache.setSinglePath(imagePath);
			}
		} else {
			boolean matchAnything = false;
			while (cursor.moveToNext()) {
				if (lookupMode == 0) {
					if (imageId == cursor.getLong(0)) {
						Intent intent = new Intent();
						// Replacing the activity intent hands the matched row position to onCreate
						// as the start page. Example: a match on the fourth row stores 3.
						intent.putExtra("extra_image", cursor.getPosition());//从当前cursor对应的位置开始
						setIntent(intent);
						matchAnything = true;
						// The cursor is still on the matched row; loadCursor restores that
						// position and keeps the cursor as the shared one, so it is not closed on
						// this branch.
						ImagePathCache.loadCursor(cursor);
						break;
					}
				} else if (lookupMode == 1) {
					if (imagePath.equals(cursor.getString(1))) {
						Intent intent = new Intent();
						intent.putExtra("extra_image", cursor.getPosition());
						setIntent(intent);
						matchAnything = true;
						ImagePathCache.loadCursor(cursor);
						break;
					}
				}
			}

			// When no row matches, the scan reached the end and the cursor is closed. By-id
			// lookups pass an empty path, so nothing new is cached for them.
			if (!matchAnything) {
				if (!TextUtils.isEmpty(imagePath)) {
					ImagePathCache.setSinglePath(imagePath);
				}
				cursor.close();
			}
		}
	}

	@SuppressWarnings("deprecation")
	void showShareDialog(ShareType type, Bitmap shareImage, String imagePath) {
		shareDialog = null;
		shareDialog = new ShareDialog(this, this, R.style.custom_dialog, type, shareImage, imagePath);
		shareDialog.show();
	}

	/**
	 * Copies the content behind the uri to tempImagePath.
	 * 
	 * @param imageUri
	 *            ensured not null
	 */
	private void copyUriToTempFile(String imageUri) {
		Uri uri = Uri.parse(imageUri);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream streamInput = null;
		try {
			streamInput = getContentResolver().openInputStream(uri);
			byte[] buffer = new byte[256];
			int nbytes = streamInput.read(buffer);
			while (nbytes >= 0) {
				baos.write(buffer, 0, nbytes);
				nbytes = streamInput.read(buffer);
			}
			byte[] data = baos.toByteArray();
			FileOutputStream fout = new FileOutputStream(tempImagePath);
			try {
				fout.write(data);
				fout.flush();
			} finally {
				fout.close();
			}
		} catch (IOException e) {
			// Deleting the partial file makes the exists() check in handleViewIntent reject a
			// failed copy.
			Log.w("image_detail", "copy to temp file failed", e);
			new File(tempImagePath).delete();
		} finally {
			if (streamInput != null) {
				try {
					streamInput.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Shows or hides both bars with slide animations. The bottom bar takes part only when
	 * CommonUtils.isChinese() is true, matching onCreate. Showing also restarts the 5-second
	 * auto-hide timer.
	 */
	private void setToolbarsVisible(boolean b) {
		if (b) {
			toolbarsVisible = true;
			topBar.startAnimation(createSlideInTopAnimation());
			topBar.setVisibility(View.VISIBLE);
			if (CommonUtils.isChinese()) {
				bottomBar.startAnimation(createSlideInBottomAnimation());
				bottomBar.setVisibility(View.VISIBLE);
			}
			scheduleToolbarHide();
		} else {
			toolbarsVisible = false;
			topBar.startAnimation(createSlideOutTopAnimation());
			topBar.setVisibility(View.GONE);
			if (CommonUtils.isChinese()) {
				bottomBar.startAnimation(createSlideOutBottomAnimation());
				bottomBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Non-VIEW intents return at once and leave ImagePathCache as it was.
	 */
	private void handleViewIntent() {
		Intent intent = getIntent();
		if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
			return;
		}
		String intentType = intent.getType();
		// An empty MIME type is accepted; only a non-empty type that does not start with "image"
		// is rejected.
		if (!TextUtils.isEmpty(intentType) && !intentType.startsWith("image")) {
			return;
		}
		String imageUri = intent.getDataString();
		if (!TextUtils.isEmpty(imageUri)) {
			// Removes the temp copy left by an earlier call before a new one may be made.
			FileUtil.deleteFile(this, tempFile);
			Logger2.info("image_detail", "uri is =" + imageUri);
			if (imageUri.startsWith("content://")) {
				// URIs from these providers are copied to a timestamped .jpg in external storage
				// and handed to MediaScanner. The copy is then looked up by path; without a
				// matching row, that single file is shown.
				if (imageUri.contains("content://mms/part/") || imageUri.contains("content://com.android.email.attachmentprovider/")
						|| imageUri.contains("content://downloads/all_downloads/")) {
					tempImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp_" + System.currentTimeMillis() + ".jpg";
					copyUriToTempFile(imageUri);
					tempFile = new File(tempImagePath);
					MediaScanner.scanFile(tempFile, getApplicationContext());
					final String path = tempFile.getAbsolutePath();
					if (tempFile == null || !tempFile.exists()) { return; }
					locateImageInMediaStore(-1, path, 1/* by_path */);
				} else {
					// Any other content URI is read by id: the last path segment minus its query.
					// Example: ".../images/media/42?x=1" gives "42?x=1", then 42. A non-numeric
					// segment throws, is swallowed, and nothing is located.
					long imageId = -1;
					try {
						String tmp = imageUri.substring(imageUri.lastIndexOf("/") + 1);
						if (tmp.contains("?")) {
							tmp = tmp.substring(0, tmp.indexOf("?"));
						}
						imageId = Long.valueOf(tmp);
					} catch (Exception e) {
					}
					if (imageId != -1) {
						locateImageInMediaStore(imageId, "", 0/* by_id */);
					}
				}
			} else if (imageUri.startsWith("file:")) {
				// The decoded path of the file URI; any query or fragment is not part of it.
				String filePath = Uri.parse(imageUri).getPath();
				// A null path becomes an empty one, so exists() turns it down instead of the File
				// constructor throwing.
				File imageFile = new File(filePath != null ? filePath : "");
				if (imageFile.exists()) {
					locateImageInMediaStore(-1, imageFile.getAbsolutePath(), 1/* by_path */);
				}
			}

		}
	}

	private void bindViews() {
		tipImage = (ImageView) findViewById(R.id.my_first_slide);
		backText = (TextView) findViewById(R.id.back_text);
		viewPager = (ViewPager) findViewById(R.id.pager);
		topBar = (RelativeLayout) findViewById(R.id.toolbar);
		bottomBar = (LinearLayout) findViewById(R.id.bottombar);
		sinaButton = (ImageButton) findViewById(R.id.weibo_sina_button);
		tencentButton = (ImageButton) findViewById(R.id.weibo_button);
		shareButton = (ImageButton) findViewById(R.id.share_button);
	}

	private void setClickListeners() {
		tipImage.setOnClickListener(this);
		backText.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
		tencentButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	/**
	 * Maps the pager index to a path through the shared adapter and uses that path string as the
	 * image cache key.
	 */
	final Bitmap getCurrentBitmap() {
		int current = viewPager.getCurrentItem();
		Logger2.info("image_det", "current = " + current);
		if (current < 0) { return null; }
		Object imagePath = ImagePathCache.adapter.getItem(current);
		return imageFetcher.getImageCache().getBitmap(String.valueOf(imagePath));
	}

	final String getCurrentImagePath() {
		int current = viewPager.getCurrentItem();
		if (current < 0) { return ""; }
		Object imagePath = ImagePathCache.adapter.getItem(current);
		return String.valueOf(imagePath);
	}

	/**
	 * Marks any earlier timer cancelled, then starts a new timer on its own thread with a 5000 ms
	 * delay. Each call starts one thread.
	 */
	private void scheduleToolbarHide() {
		if (hideToolbarTask != null) {
			hideToolbarTask.cancel();
		}
		hideToolbarTask = new ToolbarHideTimer(this, 5000);
		new Thread(hideToolbarTask).start();
	}

	/**
	 * Slides from one own-height above its place down into position over 300 ms; the other three
	 * builders mirror this for leaving or for the bottom edge.
	 */
	private Animation createSlideInTopAnimation() {
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(300);
		return anim;
	}

	private Animation createSlideOutTopAnimation() {
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		anim.setDuration(300);
		return anim;
	}

	private Animation createSlideInBottomAnimation() {
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(300);
		return anim;
	}

	private Animation createSlideOutBottomAnimation() {
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		anim.setDuration(300);
		return anim;
	}

	/**
	 * Reached through ToolbarHideTimer's handler. Clearing the reference means the next schedule
	 * has no finished timer to cancel.
	 */
	@Override
	public void onHideTimeout() {
		setToolbarsVisible(false);
		hideToolbarTask = null;
	}

	@Override
	public void onImageTap(int id) {
		/** single tap toggles the toolbars */
		setToolbarsVisible(!toolbarsVisible);
	}

	public ImageWorker getImageWorker() {
		return imageFetcher;
	}

	/**
	 * Moves only when there is more than one page and the index is below the count. Example: with
	 * 5 pages, 3 selects the fourth page and 5 is ignored.
	 */
	public void setCurrentImage(int count) {
		int length = imageFetcher.getAdapter().getCount();
		if (length > 1 && count < length) {
			Logger2.info("andou_image", "length is " + length + ",index=" + count);
			viewPager.setCurrentItem(count);
		}
	}

	/**
	 * Runs on every resume, which is how the user comes back from an authorization screen. It
	 * closes the progress dialog and reloads the Sina token into the shared WeiboApi field.
	 */
	public void loadAccessToken() {
		if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
			progressDialog.dismiss();
		}

		WeiboApi.accessToken = AccessTokenKeeper.readAccessToken(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger2.info("Tsocial", "imageDetailactivity requestCode=" + requestCode + "-----resultCode=" + resultCode + "--data---" + data + "---"
				+ WeiboApi.ssoHandler);
		// A Sina SSO flow started in onClick reports back here; the handler is present only once
		// that flow has begun.
		if (WeiboApi.ssoHandler != null) {
			WeiboApi.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		// Request 10 with RESULT_FIRST_USER is treated as a completed Tencent Weibo authorization.
		// The share dialog then opens for the current page.
		if (requestCode == 10 && resultCode == RESULT_FIRST_USER && !isFinishing()) {
			Logger2.info("Tsocial", "i腾讯微博网页授权成功");
			showShareDialog(ShareType.TENCENT, getCurrentBitmap(), getCurrentImagePath());
		}
	}

	@Override
	public void onBackPressed() {
		// The transition override gives the back navigation the same slide animation as the back
		// text.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_first_slide:
			// Hiding the tip and saving the preference keeps it from appearing in later onCreate
			// calls.
			tipImage.setVisibility(View.GONE);
			AppPrefs.saveFirstSlide(this, true);
			break;

		case R.id.back_text:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;

		case R.id.weibo_sina_button:
			// Sharing is refused with a toast when ConnectFriendFragmentActivity.listState is 8 or
			// no network is connected; the Tencent and share buttons apply the same rule.
			if (ConnectFriendFragmentActivity.listState == 8
					|| !WifiApUtil.isNetworkConnected(this)) {
				Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
			} else {
				WeiboApi.accessToken = AccessTokenKeeper.readAccessToken(this);
				// With no valid token, SSO authorization starts; the result arrives through
				// onActivityResult and the dialog is closed in loadAccessToken.
				if (!WeiboApi.accessToken.isSessionValid()) {
					progressDialog.show();
					WeiboApi.ssoHandler = new SsoHandler(this, WeiboApi.weibo);
					WeiboApi.ssoHandler.authorize(new SinaAuthListener(this, this));
				} else {
					showShareDialog(ShareType.SINA, getCurrentBitmap(), getCurrentImagePath());
				}
			}

			break;

		case R.id.weibo_button:
			if (ConnectFriendFragmentActivity.listState == 8
					|| !WifiApUtil.isNetworkConnected(this)) {
				Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
			} else {
				QqWeiboApi qqWeiboApi = new QqWeiboApi(this);
				if (!qqWeiboApi.isAuthorized()) {
					progressDialog.show();
					// The Tencent app key is read from the SDK config and parsed as a long; a
					// non-numeric value throws NumberFormatException here.
					qqWeiboApi.authorize(Long.valueOf(Util.getConfig().getProperty("APP_KEY")), Util.getConfig().getProperty("APP_KEY_SEC"),
							new TencentAuthListener(this, this, this));
				} else {
					showShareDialog(ShareType.TENCENT, getCurrentBitmap(), getCurrentImagePath());
				}
			}

			break;

		case R.id.share_button:
			if (ConnectFriendFragmentActivity.listState == 8
					|| !WifiApUtil.isNetworkConnected(this)) {
				Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
			} else {
				String text = getString(R.string.weixin_image_des);
				shareHelper.share(true, text, getCurrentBitmap());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.image_detail_pager);
		// Must come before the paths check, because it is what fills ImagePathCache for VIEW
		// intents.
		handleViewIntent();
		// Without any path there is nothing to page through, so the activity finishes before any
		// view or fetcher is set up.
		if (ImagePathCache.paths == null || ImagePathCache.paths.length == 0) {
			Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		bindViews();
		setClickListeners();

		if (CommonUtils.isChinese())
			bottomBar.setVisibility(View.VISIBLE);
		else
			bottomBar.setVisibility(View.GONE);

		shareHelper = new WeixinShare(this);

		// get the size of the screen
		int height, width;
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		width = dm.widthPixels;

		Log.d("test", "height=" + height + ",width=" + width);

		// The fetcher is sized to the full screen in pixels.
		imageFetcher = new ImageFetcherImpl(this, width, height);

		imageFetcher.setAdapter(ImagePathCache.adapter);

		// Uses an "images" cache directory with 10% of memory for the memory cache, and enables
		// the disk cache.
		DiskCache disk = new DiskCache(this, "images");
		disk.setMemCacheSizePercent(0.1f);
		disk.diskCacheEnabled = true;
		imageFetcher.setImageCache(new ImageCacheWrapper(disk));
		imageFetcher.setImageFadeIn(false);

		// shows the tip image until it has been dismissed once
		if (ConnectFriendFragmentActivity.listState == 8 && !AppPrefs.isFirstSlide(this)) {
			tipImage.setVisibility(View.VISIBLE);
		}

		// The page count is taken once here; later changes to ImagePathCache do not resize the
		// pager.
		pagerAdapter = new ImagePagerAdapter(this, getSupportFragmentManager(), imageFetcher.getAdapter().getCount());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageMargin((int) getResources().getDimension(R.dimen.image_detail_pager_margin));

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// -1 means no start page was given and the pager stays on the first image.
		final int position = getIntent().getIntExtra("extra_image", -1);
		if (position != -1) {
			viewPager.setCurrentItem(position);
		}

		// Starts the first auto-hide countdown.
		scheduleToolbarHide();

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.connecting));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// imageFetcher is null when onCreate finished early, so it is guarded here.
		if (imageFetcher != null) {
			imageFetcher.getImageCache().close();
		}
		FileUtil.deleteFile(this, tempFile);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Pausing and flushing in onPause, and undoing this in onResume, stops background loading
		// while the activity is not in front.
		imageFetcher.setExitTasksEarly(true);
		imageFetcher.getImageCache().flush();
		imageFetcher.setPauseWork(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		loadAccessToken();

		imageFetcher.setExitTasksEarly(false);
		imageFetcher.setPauseWork(false);
	}

}
