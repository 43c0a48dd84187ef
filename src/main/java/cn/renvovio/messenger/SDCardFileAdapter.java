/*
 * Backs the SD-card fragment's file lists with one class for both the category root list and each
 * category list; which list an instance serves is decided by comparing it by identity with the
 * fragment's adapter fields. getView binds either category header rows or file rows, clicks open a
 * category or an action sheet, and sharing turns one entry into a JSON array broadcast as an
 * intent. Flinging pauses the fragment's shared thumbnail loader.
 */
package cn.renvovio.messenger;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.WifiApUtil;
import cn.renvovio.setname.AppPrefs;
import cn.renvovio.messenger.view.AndouDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SDCardFileAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	final SDCardFragment fragment;
	/**
	 * Holds FileEntry objects and is the very list passed to the constructor, so changes made by
	 * the caller are seen here.
	 */
	ArrayList items;
	private LayoutInflater inflater;

	public SDCardFileAdapter(SDCardFragment fragment, ArrayList entries) {
		this.fragment = fragment;
		this.items = entries;
		inflater = LayoutInflater.from(fragment.getActivity());
	}

	/**
	 * Looks up a drawable named file_icon_ plus the text after the last dot: report.pdf looks up
	 * file_icon_pdf, and book.ebk2 is folded to file_icon_ebk. The match is case-sensitive, so
	 * REPORT.PDF looks up file_icon_PDF. An empty name, no dot or a lookup result of 0 gives
	 * file_default.
	 */
	private int iconResIdFor(String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return R.drawable.file_default;
		}

		int dot = fileName.lastIndexOf(".");
		if ((dot < 0) || (dot >= fileName.length()))
			return R.drawable.file_default;
		try {
			String extName = fileName.substring(dot + 1);

			if (!TextUtils.isEmpty(extName)) {
				if (extName.startsWith("ebk"))
					extName = "ebk";
			}
			int resId = CommonUtils.getResourceId(fragment.getActivity(), "drawable", "file_icon_" + extName);

			if (resId != 0)
				return resId;
		} catch (IndexOutOfBoundsException e) {
			return R.drawable.file_default;
		}

		return R.drawable.file_default;
	}

	/**
	 * Maps this instance to the category string written into the share JSON; the root adapter and
	 * any unmatched instance give other.
	 */
	private String getCategory() {
		if (this == this.fragment.videoAdapter) {
			return "video";
		}
		if (this == this.fragment.officeAdapter) {
			return "doc";
		}
		if (this == this.fragment.ebookAdapter) {
			return "ebk";
		}
		if (this == this.fragment.apkAdapter) {
			return "app";
		}
		if (this == this.fragment.archiveAdapter) {
			return "rar";
		}
		if (this == this.fragment.largeFileAdapter) {
			return "big";
		}

		return "other";
	}

	/**
	 * Shares one entry: it clears the selected-icon list and builds the entry's JSON. If nothing
	 * was added it sends handler code 1 alone; otherwise it broadcasts the RECEIVE_RES intent with
	 * the array as share_json, sending code 1 only when isFile is true.
	 */
	void shareFileAt(int index, boolean isFile) {
		if (this.fragment.selectedFiles.size() > 0) {
			this.fragment.selectedFiles.clear();
		}
		JSONArray jsons = new JSONArray();
		// Entries come from whichever adapter the list view holds now, so index refers to the
		// shown list, while category and icon logic still follow this instance.
		List list = ((SDCardFileAdapter) this.fragment.fileListView.getAdapter()).items;
		// True when index is below the list size; otherwise nothing happens and no handler message
		// is sent.
		if (list.size() - index > 0) {
			FileEntry entry = (FileEntry) list.get(index);
			Logger2.info("sdcard_share", "index = " + index);
			try {
				// If a JSONException escapes, the object was never appended, so jsons stays empty
				// and the code 1 branch below runs.
				addFileJson(entry, jsons, index, this.fragment.fileListView);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsons.length() == 0) {
				this.fragment.handler.sendEmptyMessage(1);
			} else {
				String shareJson = jsons.toString();
				Intent intent = new Intent("cn.renvovio.messenger.action.RECEIVE_RES");
				intent.putExtra("share_json", shareJson);
				this.fragment.getActivity().sendBroadcast(intent);
				if (isFile)
					this.fragment.handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Fills a category header: the entry name is compared with each localized category title to
	 * pick icon, subtitle and count, and the title becomes name plus count, so a video title with
	 * 12 videoFiles shows as that title followed by (12). A name matching no category keeps the
	 * current icon and subtitle and shows (0); non-directory entries are left untouched.
	 */
	private void bindCategoryHeader(ImageView iconView, TextView tagView, TextView populatorView, FileEntry entry) {
		if (!entry.isDirectory) {
			return;
		}
		int itemCount = 0;
		if (this.fragment.getString(R.string.category_video).equals(entry.name)) {
			iconView.setImageResource(R.drawable.category_icon_video);
			populatorView.setText(R.string.category_video_sub);
			itemCount = fragment.videoFiles.size();
		} else if (this.fragment.getString(R.string.category_office).equals(entry.name)) {
			iconView.setImageResource(R.drawable.category_icon_office);
			populatorView.setText(R.string.category_office_sub);
			itemCount = fragment.officeFiles.size();
		} else if (this.fragment.getString(R.string.category_ebook).equals(entry.name)) {
			iconView.setImageResource(R.drawable.category_icon_ebook);
			populatorView.setText(R.string.category_ebook_sub);
			itemCount = fragment.ebookFiles.size();
		} else if (this.fragment.getString(R.string.category_apk).equals(entry.name)) {
			iconView.setImageResource(R.drawable.category_icon_apk);
			populatorView.setText(R.string.category_apk_sub);
			itemCount = fragment.apkFiles.size();
		} else if (this.fragment.getString(R.string.category_zip).equals(entry.name)) {
			iconView.setImageResource(R.drawable.category_icon_zip);
			populatorView.setText(R.string.category_zip_sub);
			itemCount = fragment.archiveFiles.size();
		} else if (this.fragment.getString(R.string.category_large).equals(entry.name)) {
			iconView.setImageResource(R.drawable.category_icon_large);
			populatorView.setText(R.string.category_large_sub);
			itemCount = fragment.largeFiles.size();
		}

		tagView.setText(entry.name + "(" + itemCount + ")");
	}

	/**
	 * Video and APK rows load a thumbnail from the file path through the shared loader; office,
	 * ebook, archive and large-file rows use the extension icon. Any other adapter leaves the icon
	 * as it was.
	 */
	private void bindIcon(ImageView iconView, FileEntry entry) {
		if (this == fragment.videoAdapter) {
			fragment.thumbnailLoader.display(iconView, entry.path);
		} else if (this == fragment.officeAdapter) {
			iconView.setImageResource(iconResIdFor(entry.name));
		} else if (this == fragment.ebookAdapter) {
			iconView.setImageResource(iconResIdFor(entry.name));
		} else if (this == fragment.apkAdapter) {
			fragment.thumbnailLoader.display(iconView, entry.path);
		} else if (this == fragment.archiveAdapter) {
			iconView.setImageResource(iconResIdFor(entry.name));
		} else if (this == fragment.largeFileAdapter) {
			iconView.setImageResource(iconResIdFor(entry.name));
		}
	}

	/**
	 * Appends one JSON object with the category, path, name, modified time, local IP, nickname and
	 * device id, plus package fields for apps, then records the row's icon in selectedFiles. A
	 * missing file only shows a toast and adds nothing.
	 */
	private void addFileJson(FileEntry fileEntry, JSONArray jsonArray, int index, AbsListView view)
			throws JSONException {
		File file = new File(fileEntry.path);
		if (!file.exists()) {
			Toast.makeText(fragment.getActivity(), fileEntry.name + " " + fragment.getString(R.string.does_not_exist),
					Toast.LENGTH_SHORT).show();
		} else {
			JSONObject json = new JSONObject();
			String category = getCategory();
			json.put("category", category);
			json.put("file_path", fileEntry.path);
			json.put("res_name", fileEntry.name);
			json.put("create_time", file.lastModified());
			json.put("ip_addr", WifiApUtil.getIpAddress(fragment.getActivity()));
			json.put("spirit_name", AppPrefs.getNickname(fragment.getActivity()));
			json.put("imei", AppPrefs.getDeviceId(fragment.getActivity()));
			if (category.equals("app")) {
				fillPackageInfo(fragment.getActivity(), file.getAbsolutePath(), json);
			}
			jsonArray.put(json);

			// Children exist only for rows on screen, so the adapter index becomes a child index:
			// index 12 with first visible 10 gives child 2. A row above the screen gives a
			// negative value and a row below gives no child, and in both cases no icon is
			// recorded.
			int position = index - view.getFirstVisiblePosition();
			Logger2.info("sdcard_share", "@getJson position is " + position);
			if (position >= 0) {
				View childView = view.getChildAt(position);

				Logger2.info("sdcard_share", "child Count " + view.getChildCount());
				if (childView != null) {
					SDCardViewHolder holder = (SDCardViewHolder) childView.getTag();

					Logger2.info("sdcard_share", "holder is " + holder);
					fragment.selectedFiles.add(holder.icon);
				}
			}
		}
	}

	/**
	 * Label for the sheet's middle row: play for video, install for APK and open for every other
	 * list.
	 */
	private int getCategoryLabelRes() {
		if (this == fragment.videoAdapter) {
			return R.string.media_play;
		}
		if (this == fragment.apkAdapter) {
			return R.string.action_install;
		}

		return R.string.action_open;
	}

	/**
	 * No bounds check; an out-of-range index throws from the list.
	 */
	public FileEntry getItem(int index) {
		return (FileEntry) items.get(index);
	}

	/**
	 * If the archive cannot be parsed, info is null and no package fields are added.
	 */
	public void fillPackageInfo(Context context, String filePath, JSONObject json) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
		if (info != null)
			try {
				json.put("package_name", info.packageName);
				json.put("version", info.versionCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	public int getCount() {
		return this.items.size();
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * New rows inflate the layout once and cache their views in the tag; recycled rows read them
	 * back. Both branches reset visibility because a recycled row may have been the other kind of
	 * row.
	 */
	public View getView(int index, View convertView, ViewGroup parent) {
		View view;
		SDCardViewHolder holder;

		if (convertView == null) {
			holder = new SDCardViewHolder(this.fragment);
			view = this.inflater.inflate(R.layout.sdcard_file_item, null);
			holder.actionLayout = ((LinearLayout) view.findViewById(R.id.sd_item_action));
			holder.detailLayout = ((LinearLayout) view.findViewById(R.id.sd_item_detail));
			holder.frame = ((FrameLayout) view.findViewById(R.id.sd_item_frame));
			holder.icon = ((ImageView) view.findViewById(R.id.sd_item_icon));
			holder.name = ((TextView) view.findViewById(R.id.sd_item_name));
			holder.size = ((TextView) view.findViewById(R.id.sd_item_size));
			holder.subtitle = ((TextView) view.findViewById(R.id.sd_item_subtitle));
			holder.share = ((TextView) view.findViewById(R.id.sd_item_share));

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (SDCardViewHolder) view.getTag();
		}
		FileEntry entry = getItem(index);
		if (entry.isDirectory) {
			// Header rows hide the frame that holds the size and action views.
			holder.detailLayout.setVisibility(View.VISIBLE);
			holder.frame.setVisibility(View.GONE);
			bindCategoryHeader(holder.icon, holder.name, holder.subtitle, entry);
		} else {
			holder.detailLayout.setVisibility(View.VISIBLE);
			holder.frame.setVisibility(View.VISIBLE);
			holder.name.setText(entry.name);
			holder.size.setText(Formatter.formatFileSize(fragment.getActivity(), entry.size));
			holder.subtitle.setText(CommonUtils.formatDate(entry.modifiedTime));
			bindIcon(holder.icon, entry);
			// A new listener on each bind captures the current index, so a recycled row does not
			// keep the earlier row's position.
			holder.share.setOnClickListener(new FileItemClickListener(this, index));
		}
		return view;
	}

	/**
	 * Positions at or past items.size() are ignored. The root list opens a category through
	 * showCategory; category lists show a three-row sheet whose middle label depends on the
	 * category.
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (position < items.size()) {
			final FileEntry item = getItem(position);

			if (this == fragment.rootAdapter) {
				fragment.showCategory(item);
			} else {
				new AndouDialog(fragment.getActivity()).addTitle(R.string.operation_list)
						.addItems(new int[] { R.string.share, getCategoryLabelRes(), R.string.delete },
								new FileActionSheetListener(this, position, item))
						.addButtons(new int[] { R.string.cancel }, null).show();
			}
		}
	}

	/**
	 * Left empty; only scroll state changes are used.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Thumbnail loading pauses during a fling and resumes on idle or touch scrolling.
		if (scrollState == SCROLL_STATE_FLING) {
			fragment.thumbnailLoader.pause();
		} else {
			fragment.thumbnailLoader.resume();
		}
	}
}
