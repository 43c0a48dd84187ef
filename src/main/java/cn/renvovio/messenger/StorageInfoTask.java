/*
 * Gathers storage figures off the UI thread and shows them in the traffic screen. doInBackground
 * reads the device's volumes, picks whether the phone and SD card panels are shown, and fills a
 * map with per-volume totals and free space, combined totals, apk size and image, audio and video
 * sizes. onPostExecute passes that map to updateViews, which fills the segmented mobileBar and the
 * size labels. updateViews reads the phone or SD figures only for a panel that is visible, because
 * the map holds only the pairs for the volumes found.
 */
package cn.renvovio.messenger;

import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import cn.renvovio.bitmapfun.util.StorageUtils;
import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.FileSizeFormatter;
import cn.renvovio.messenger.util.StorageStats;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

//存储容量信息
class StorageInfoTask extends AsyncTask {

	/**
	 * Owner of the views this task updates; every UI change goes through it.
	 */
	final TrafficActivity activity;

	StorageInfoTask(TrafficActivity trafficActivity) {
		this.activity = trafficActivity;
	}

	// doInBackground runs off the UI thread, so the panels are shown or hidden through it
	private void setVisibility(final int id, final int visibility) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.findViewById(id).setVisibility(visibility);
			}
		});
	}

	@Override
	protected Map doInBackground(Object... params) {
		String paths[] = null;
		Map maps = new HashMap();
		Map<String, Boolean> volumes = CommonUtils.getVolumes(activity.getApplicationContext());
		if (volumes != null && volumes.size() > 0) {
			if (volumes.size() > 1) {
				// Shown first and hidden again below if neither of the two volumes read is flagged
				// external.
				setVisibility(R.id.sd_card, View.VISIBLE);
				paths = new String[2];
				Set<Map.Entry<String, Boolean>> entries = volumes.entrySet();
				int index = 0;
				for (Map.Entry<String, Boolean> entry : entries) {
					// Only the first two entries in the map's iteration order are used; a third
					// volume is ignored.
					if (index > 1) {
						break;
					}
					paths[index] = entry.getKey();
					Boolean isExternal = entry.getValue();
					if (isExternal.booleanValue()) {
						long total = StorageStats.getTotal(paths[index]);
						maps.put("sd_total", Long.valueOf(total));
						long available = StorageStats.getAvailable(paths[index]);
						maps.put("sd_avail", Long.valueOf(available));
					} else {
						long total = StorageStats.getTotal(paths[index]);
						maps.put("phone_total", Long.valueOf(total));
						long available = StorageStats.getAvailable(paths[index]);
						maps.put("phone_avail", Long.valueOf(available));
					}
					index++;
				}
				// No "sd_total" means neither volume read was external, so the SD panel has
				// nothing to show.
				if (!maps.containsKey("sd_total")) {
					setVisibility(R.id.sd_card, View.GONE);
				}

				// Combined figures add both volumes; for example 16 GB and 32 GB totals give a
				// "total" of 48 GB.
				long apk = StorageStats.getApkSize(paths[0])
						+ StorageStats.getApkSize(paths[1]);
				maps.put("apk", Long.valueOf(apk));

				long avail = StorageStats.getAvailable(paths[0])
						+ StorageStats.getAvailable(paths[1]);
				maps.put("avaiable", Long.valueOf(avail));
				long total = StorageStats.getTotal(paths[0])
						+ StorageStats.getTotal(paths[1]);
				maps.put("total", Long.valueOf(total));
			} else {
				paths = new String[1];
				Set<Map.Entry<String, Boolean>> entries = volumes.entrySet();
				// This loop runs once, since the map has a single entry, and the flag decides
				// which panel shows and which key pair is filled.
				for (Map.Entry<String, Boolean> entry : entries) {
					paths[0] = entry.getKey();
					Boolean isExternal = entry.getValue();
					if (isExternal.booleanValue()) {
						setVisibility(R.id.phone_storage, View.GONE);
						setVisibility(R.id.sd_card, View.VISIBLE);

						long total = StorageStats.getTotal(paths[0]);
						maps.put("sd_total", Long.valueOf(total));
						long avail = StorageStats.getAvailable(paths[0]);
						maps.put("sd_avail", Long.valueOf(avail));
					} else {
						setVisibility(R.id.phone_storage, View.VISIBLE);
						setVisibility(R.id.sd_card, View.GONE);

						long total = StorageStats.getTotal(paths[0]);
						maps.put("phone_total", Long.valueOf(total));
						long avail = StorageStats.getAvailable(paths[0]);
						maps.put("phone_avail", Long.valueOf(avail));
					}
					
					long apk = StorageStats.getApkSize(paths[0]);
					maps.put("apk", Long.valueOf(apk));
					
					long avail = StorageStats.getAvailable(paths[0]);
					maps.put("avaiable", Long.valueOf(avail));
					long total = StorageStats.getTotal(paths[0]);
					maps.put("total", Long.valueOf(total));
				}
			}
		} else {
			// With no volume list, the primary external storage directory stands for the whole
			// device, and StorageUtils.hasSdCard decides whether its figures count as SD card or
			// phone storage.
			paths = new String[1];
			String rootPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			paths[0] = rootPath;
			if (!StorageUtils.hasSdCard()) {
				setVisibility(R.id.phone_storage, View.VISIBLE);
				setVisibility(R.id.sd_card, View.GONE);
				long total = StorageStats.getTotal(paths[0]);
				maps.put("phone_total", Long.valueOf(total));
				long avail = StorageStats.getAvailable(paths[0]);
				maps.put("phone_avail", Long.valueOf(avail));
			} else {
				setVisibility(R.id.phone_storage, View.GONE);
				setVisibility(R.id.sd_card, View.VISIBLE);
				long total = StorageStats.getTotal(paths[0]);
				maps.put("sd_total", Long.valueOf(total));
				long avail = StorageStats.getAvailable(paths[0]);
				maps.put("sd_avail", Long.valueOf(avail));
			}
			
			long apk = StorageStats.getApkSize(paths[0]);
			maps.put("apk", Long.valueOf(apk));
			long avail = StorageStats.getAvailable(paths[0]);
			maps.put("avaiable", Long.valueOf(avail));
			long total = StorageStats.getTotal(paths[0]);
			maps.put("total", Long.valueOf(total));
		}

		// Media sizes come from the content resolver, not from the paths above, so they are the
		// same in every branch.
		long image = StorageStats.getImageSize(activity.getContentResolver());
		maps.put("image", Long.valueOf(image));
		long audio = StorageStats.getAudioSize(activity.getContentResolver());
		maps.put("audio", Long.valueOf(audio));
		long video = StorageStats.getVideoSize(activity.getContentResolver());
		maps.put("video", Long.valueOf(video));
		return maps;
	}

	protected void updateViews(Map result) {
		// Each read unboxes a Long from the map, so a missing key would throw
		// NullPointerException; these six keys are filled on every path of doInBackground.
		long total = (long) result.get("total");
		long apk = (long) result.get("apk");
		long image = (long) result.get("image");
		long audio = (long) result.get("audio");
		long video = (long) result.get("video");
		long avail = (long) result.get("avaiable");
		activity.mobileBar.setFullValue(total);
		activity.mobileBar.setSegmentValue(0, apk);
		activity.mobileBar.setSegmentValue(1, audio);
		activity.mobileBar.setSegmentValue(2, image);
		activity.mobileBar.setSegmentValue(3, video);
		// The fifth segment is what is left after free space and the four measured kinds; for
		// example total 100, free 40, apk 10, image 5, audio 3, video 2 gives 40 for other.
		avail = total - avail - apk - image - audio - video;
		activity.mobileBar.setSegmentValue(4, avail);
		activity.setTextById(R.id.apk_size,
				activity.getString(R.string.app_label)
						+ ": "
						+ FileSizeFormatter.formatFileSize(
								activity.context, apk));
		activity.setTextById(R.id.image_size,
				activity.getString(R.string.image_label)
						+ ": "
						+ FileSizeFormatter.formatFileSize(
								activity.context, image));
		activity.setTextById(R.id.audio_size,
				activity.getString(R.string.audio_label)
						+ ": "
						+ FileSizeFormatter.formatFileSize(
								activity.context, audio));
		activity.setTextById(R.id.video_size,
				activity.getString(R.string.video_label)
						+ ": "
						+ FileSizeFormatter.formatFileSize(
								activity.context, video));
		activity.setTextById(R.id.other_size, activity.getString(R.string.other)
				+ ": " + FileSizeFormatter.formatFileSize(activity.context, avail));
		// 显示手机存储器存储信息
		if (activity.findViewById(R.id.phone_storage).getVisibility() == View.VISIBLE) {
			long phone_total = (long) result.get("phone_total");
			long phone_avail = (long) result.get("phone_avail");
			activity.setTextById(
					R.id.phone_total,
					activity.getString(R.string.internal_total)
							+ ": "
							+ FileSizeFormatter.formatFileSize(
									activity.context, phone_total));
			activity.setTextById(
					R.id.phone_avail,
					activity.getString(R.string.available)
							+ FileSizeFormatter.formatFileSize(
									activity.context, phone_avail));
		}
		// 显示sd卡存储信息
		if (activity.findViewById(R.id.sd_card).getVisibility() == View.VISIBLE) {
			long sd_total = (long) result.get("sd_total");
			long sd_avail = (long) result.get("sd_avail");
			activity.setTextById(R.id.sd_total,
					activity.getString(R.string.external_total) + ": "
							+ FileSizeFormatter.formatFileSize(
									activity.context, sd_total));
			activity.setTextById(R.id.sd_avail,
					activity.getString(R.string.available)
							+ FileSizeFormatter.formatFileSize(
									activity.context, sd_avail));
		}
		// The bar animates only when it is on screen.
		if (activity.mobileBar.getVisibility() == View.VISIBLE) {
			activity.mobileBar.playAnimation();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// The raw AsyncTask hands the result over as Object; it is the Map built by
		// doInBackground.
		updateViews((Map)result);
	}

}
