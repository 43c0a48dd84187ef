/*
 * Activity that shows an image file from the path extra in a ShowImgLayout and lets the user
 * delete it or move it into the application's musicDirPath. A Step receiver, registered from
 * onCreate to onDestroy, turns STEP_PERCENT broadcasts into scrolls of imageLayout and shares the
 * oldPercent, newPercent, hintLayout, bottomBar and imageLayout fields with it. filePath is
 * static, so it outlives each instance and keeps the last non-empty path when a later intent has
 * none. A new intent without a percent extra moves the current file, then finishes and relaunches
 * with that intent.
 */
package cn.renvovio.messenger.slide;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvovio.BaseActivity;
import cn.renvovio.R;
import cn.renvovio.XenderApplication;
import cn.renvovio.messenger.util.FileUtil;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.MediaScanner;
import cn.renvovio.messenger.view.PhotoOnSdcardLoader;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

public class SlideImgActivity extends BaseActivity {

	private static String filePath;
	private ImageView imageView;
	private ImageView loadingIcon;
	private TextView moveView, deleteView;
	private PhotoOnSdcardLoader loader;
	private Animation loadingAnimation;
	private Step stepReceiver;
	private TextView hintText;
	LinearLayout hintLayout;
	LinearLayout bottomBar;
	ShowImgLayout imageLayout;
	/**
	 * Stays 0 until the first non-zero numeric step; Step uses that 0 to tell a first step from
	 * later ones.
	 */
	int oldPercent = 0;
	int newPercent = 0;
	/**
	 * Lets onResume start the ApSlideNotifier thread only once per instance.
	 */
	private boolean firstResume = true;

	/**
	 * Returns 1 once copy, delete and rescan have run. Returns -1 if either argument is empty, the
	 * source is missing, the folder is missing or is a plain file, or the copy came out short.
	 */
	private int copyToFolder(String filePath, String toFolder) {
		Logger2.info("slide", "filePath=" + filePath + ",toFolder=" + toFolder);

		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(toFolder)) {
			Logger2.info("slide", "{SOME_INPUT_UNLL}");
			return -1;
		}

		File sourceFile = new File(filePath);

		if (!sourceFile.exists()) {
			Logger2.info("slide", "{sourceFile is null}");
			return -1;
		}

		File toFolderFile = new File(toFolder);

		if (!toFolderFile.exists()) {
			Logger2.info("slide", "{toFolderFile is not exists}");
			return -1;
		} else if (toFolderFile.isFile()) {
			Logger2.info("slide", "{toFolderFile is File}");
			return -1;
		}

		try {
			// Refuses to copy a file onto itself: dir/x.jpg moved into dir resolves to the same
			// canonical path, and the delete below would then remove the only copy.
			if (new File(toFolderFile, sourceFile.getName()).getCanonicalPath().equals(sourceFile.getCanonicalPath())) {
				Logger2.info("slide", "{sourceFile is already in toFolder}");
				return -1;
			}
		} catch (IOException e) {
			Logger2.info("slide", "{path check failed}");
			return -1;
		}

		FileUtil.copyFilesInto(toFolder, filePath);

		String targetFilePath = toFolder + "/" + sourceFile.getName();
		Logger2.info("slide", "targetFilePath is " + targetFilePath);
		File targetFile = new File(targetFilePath);
		// The copy swallows its I/O errors: the source stays unless the copy is whole.
		if (targetFile.length() != sourceFile.length()) {
			Logger2.info("slide", "{copy failed}");
			return -1;
		}

		// The source is deleted only after the length check has passed.
		FileUtil.deleteFile(this, sourceFile);

		// A scan result other than 1 is only left unlogged; the move still returns 1.
		int state = MediaScanner.scanFile(targetFile, this);
		if (state == 1) {
			Logger2.info("slide", "Re-run-media-scanner, File is [" + targetFile.getName() + "]");
		}

		return 1;
	}

	/**
	 * Returns null for a missing or empty path extra, so showImage keeps the previous filePath.
	 */
	private String getFilePath(Intent intent) {
		String filePath = intent.getStringExtra("path");
		Logger2.info("slide", "getFilePath filePath = " + filePath);
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}

		return filePath;
	}

	/**
	 * Shows a toast naming the folder only on success, but finishes with the fade transition
	 * either way.
	 */
	final void moveToFolder() {
		String private_dir_path = ((XenderApplication) getApplication()).musicDirPath;
		int state = copyToFolder(filePath, private_dir_path);
		if (state == 1) {
			Toast.makeText(this, getString(R.string.toast_moveto_file_susess) + private_dir_path, Toast.LENGTH_SHORT)
					.show();
		}
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/**
	 * A missing file or empty path is reported as a failed delete; the activity closes in every
	 * case.
	 */
	final void deleteFile() {
		File file = null;
		boolean result;

		if (!TextUtils.isEmpty(filePath)) {
			file = new File(filePath);
		}

		if (file != null && file.exists()) {
			result = file.delete();
			if (result) {
				Toast.makeText(this, R.string.toast_msg_delete_file_sucess, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.toast_msg_delete_file_fail, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, R.string.toast_msg_delete_file_fail, Toast.LENGTH_SHORT).show();
		}
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/**
	 * A non-empty path extra replaces the static filePath; the image loads only while imageLayout
	 * is on page 1, which is its starting page.
	 */
	private void showImage(Intent intent) {
		String new_filePath = getFilePath(intent);
		if (!TextUtils.isEmpty(new_filePath)) {
			filePath = new_filePath;
		}
		Logger2.info("slide", " filePath = " + filePath);
		if (!TextUtils.isEmpty(filePath) && imageLayout.getCurrentScreen() == 1) {
			loader.display(imageView, filePath);
		}
	}

	/**
	 * The receiver object is created once and then registered for STEP_PERCENT.
	 */
	private void registerStepReceiver() {
		if (stepReceiver == null) {
			stepReceiver = new Step(this);
		}

		registerReceiver(stepReceiver, new IntentFilter("cn.priredor.action.STEP_PERCENT"));
	}

	private void unregisterStepReceiver() {
		if (stepReceiver != null) {
			// Unregistering a receiver that is not registered throws; the catch only logs it.
			try {
				unregisterReceiver(stepReceiver);
			} catch (Exception ex) {
				Logger2.error("slide", "unregisterReceiver mStep failure :" + ex.getCause());
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_main);
		Logger2.info("slide", "---------onCreate---------");
		loader = new PhotoOnSdcardLoader(this, 0, 1);
		imageLayout = (ShowImgLayout) findViewById(R.id.imageLayout);
		bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
		imageView = (ImageView) findViewById(R.id.imageView);
		loadingIcon = (ImageView) findViewById(R.id.image_loading);
		loadingIcon.setVisibility(View.VISIBLE);
		hintText = (TextView) findViewById(R.id.hint_text);
		hintText.setVisibility(View.VISIBLE);
		hintLayout = (LinearLayout) findViewById(R.id.hint);
		loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
		loadingIcon.startAnimation(loadingAnimation);
		deleteView = (TextView) findViewById(R.id.deleteButton);
		moveView = (TextView) findViewById(R.id.moveButton);
		deleteView.setOnClickListener(new DeleteClickListener(this));
		showImage(getIntent());
		moveView.setOnClickListener(new MoveClickListener(this));
		registerStepReceiver();
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterStepReceiver();
		loader.shutdown();
	}

	/**
	 * An intent with a percent extra is ignored here; one without it moves the current file,
	 * clears the loader and relaunches with the new intent, so the next instance's onCreate reads
	 * its path.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String percent = intent.getStringExtra("percent");
		if (TextUtils.isEmpty(percent)) {
			String private_dir_path = ((XenderApplication) getApplication()).musicDirPath;
			int state = copyToFolder(filePath, private_dir_path);
			if (state == 1) {
				Toast.makeText(this, getString(R.string.toast_moveto_file_susess) + private_dir_path,
						Toast.LENGTH_SHORT).show();
			}
			loader.clear();
			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SlideImgActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SlideImgActivity");
		MobclickAgent.onResume(this);
		Logger2.info("slide", "--------onResume----------");
		loader.resume();

		// Runs ApSlideNotifier on a background thread only on the first resume.
		if (firstResume) {
			firstResume = false;
			new Thread(new ApSlideNotifier(this)).start();
		}

	}
}
