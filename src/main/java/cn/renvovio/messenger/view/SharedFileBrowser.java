/*
 * Shows the folders and files of a directory as a list, and turns a chosen entry into a JSON share
 * description that can be broadcast. browseTo rebuilds the path stack from the given path and
 * calls scanDirectory. scanDirectory lists the directory on the caller's thread into folderList
 * and fileList, and at the root it adds an application-category folder straight into itemList; it
 * then posts a SharedFilesLoader to the handler. Taps push folder names onto the stack and report
 * paths through the TransferListener. setSelectedViews must be called before buildShareJson, which
 * dereferences that list first. Thumbnails come from a PhotoOnSdcardLoader sized to 48 dp.
 */
package cn.renvovio.messenger.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvovio.messenger.ConnectFriendFragmentActivity;
import cn.renvovio.messenger.R;
import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.FileUtil;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.TransferListener;
import cn.renvovio.messenger.util.WifiApUtil;
import cn.renvovio.setname.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedFileBrowser extends ListView implements AdapterView.OnItemClickListener {
	/**
	 * Attribute namespace used to read the folderImage resource from the layout attributes.
	 */
	private final String namespace = "http://app.example";
	private TransferListener fileBrowserListener;
	private String rootPath;
	private SharedFileAdapter adapter;
	/**
	 * Rows shown by the adapter; it is a synchronized list because the scan and the posted loader
	 * can touch the lists from different threads.
	 */
	public List itemList;
	List folderList;
	List fileList;
	/**
	 * Path segments; getCurrentPath joins the non-blank ones with slashes.
	 */
	private Stack pathStack;
	Context context;
	PhotoOnSdcardLoader photoLoader;
	int folderImageRes;
	private List selectedViews;
	/**
	 * Running totals filled by collectFiles; buildShareJson resets both before each folder walk.
	 */
	long totalSize;
	int fileCount;

	public SharedFileBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemList = Collections.synchronizedList(new ArrayList());
		folderList = Collections.synchronizedList(new ArrayList());
		fileList = Collections.synchronizedList(new ArrayList());
		pathStack = new Stack();
		totalSize = 0l;
		fileCount = 0;
		this.context = context;
		setOnItemClickListener(this);
		// attrs must not be null here; a missing folderImage attribute leaves 0.
		folderImageRes = attrs.getAttributeResourceValue(namespace,
				"folderImage", 0);
		photoLoader = new PhotoOnSdcardLoader(context,
				R.drawable.bg_media_load_default, 0);
		int size = CommonUtils.dpToPx(this.context, 48);
		photoLoader.setThumbnailSize(size, size);
	}

	/**
	 * Sorts the given list in place with FileNameComparator and returns the same list; an empty
	 * list is returned untouched.
	 */
	@SuppressWarnings("unchecked")
	List sortByTypeAndName(List list) {
		if (!list.isEmpty()) {
			Collections.sort(list, new FileNameComparator(this));
		}
		return list;
	}
	
	/**
	 * Walks targetDir recursively, skipping hidden entries, and records each file's path relative
	 * to rootDir under keys contain_file_0, contain_file_1 and so on, adding its length to
	 * totalSize. Example: root /sdcard/A and file /sdcard/A/b/c.jpg store "/b/c.jpg". A directory
	 * that cannot be listed adds nothing.
	 */
	private void collectFiles(File rootDir, File targetDir, JSONObject jsonObject) {
		File[] childFiles = targetDir.listFiles();
		if (childFiles != null) {
			for (int i = 0; i < childFiles.length; i++) {
				if (childFiles[i] != null && !childFiles[i].isHidden()) {
					if (childFiles[i].isDirectory()) {
						collectFiles(rootDir, childFiles[i], jsonObject);
					} else {
						File resFile = childFiles[i];
						totalSize += resFile.length();
						try {
							// The counter is incremented before put, so a JSONException still uses
							// up that key number.
							String key = "contain_file_" + fileCount++;
							String relativePath = resFile.getAbsolutePath()
									.replace(rootDir.getAbsolutePath(), "");
							jsonObject.put(key, relativePath);
						} catch (JSONException je) {}
					}
				}
			}
		}
	}

	/**
	 * Skips empty files but keeps every directory. count is the number of direct children, or 0
	 * when listing fails.
	 */
	private void addEntry(List list, File file) {
		if (!file.isDirectory() && file.length() <= 0l) {
			return;
		}
		Logger2.info("file_browser", "path=" + file.getAbsolutePath());
		ItemInfo item = new ItemInfo();
		item.file = file;
		if (file.isDirectory()) {
			String childFiles[] = file.list();
			item.count = childFiles == null ? 0 : childFiles.length;
		} else {
			item.count = 0;
		}
		list.add(item);
	}

	final void sendResourceBroadcast(int position) {
		// Broadcasts only while ConnectFriendFragmentActivity.currentPage is 3, and only when
		// buildShareJson produced JSON.
		if (ConnectFriendFragmentActivity.currentPage == 3) {
			String json = buildShareJson(position);
			if (!TextUtils.isEmpty(json)) {
				Intent intent = new Intent(
						"cn.renvovio.messenger.action.RECEIVE_RES");
				intent.putExtra("share_json", json);
				context.sendBroadcast(intent);
			}
		}
	}

	private void scanDirectory(String newPath, Handler handler) {
		try {
			// Only the folder and file lists are cleared here; itemList is left for the posted
			// loader.
			folderList.clear();
			fileList.clear();
			// At the root, with or without a trailing slash, the application-category folder is
			// added to itemList ahead of the scanned entries.
			if (!TextUtils.isEmpty(newPath)
					&& (newPath.equals(rootPath) || newPath.equals(rootPath
							+ "/"))) {
				Logger2.info("file_browser", "path=" + newPath
						+ ",mRootPath=" + rootPath);
				String applicationDir = rootPath + "/"
						+ CommonUtils.getCategoryName(context, 0);
				File installedApp = new File(applicationDir);
				addEntry(itemList, installedApp);
			}
			File currentDir = new File(newPath);
			File[] files = currentDir.listFiles();
			if (files != null) {
				for (File file : files) {
					try {
						if (file.isHidden()) {
							continue;
						}
						if (file.isDirectory()) {
							String applicationDir = rootPath
									+ "/"
									+ CommonUtils.getCategoryName(context, 0);
							// The category folder is excluded from the listing, since the root
							// case already added it.
							if (!file.getPath().equals(applicationDir)) {
								addEntry(folderList, file);
							}
						} else {
							addEntry(fileList, file);
						}
					} catch (Exception e) {
						continue;
					}
				}
				// The loader is posted only when the directory could be listed, so an unreadable
				// path leaves the view unchanged.
				handler.post(new SharedFilesLoader(SharedFileBrowser.this));
			}
		} catch (Exception e) {
		}
	}

	public String getRootPath() {
		return rootPath;
	}

	/**
	 * Builds a one-element JSON array describing the item at position, or returns null if the
	 * position is out of range, the file is gone or the JSON cannot be built; the last two cases
	 * also show a toast when the file is missing. It also records the row's icon view in
	 * selectedViews.
	 */
	public String buildShareJson(int position) {
		// selectedViews is cleared on every call, so it holds at most the icon of the latest item.
		if (selectedViews.size() > 0) {
			selectedViews.clear();
		}
		JSONArray jsonArray = new JSONArray();
		if (position >= itemList.size()) {
			return null;
		}
		JSONObject jsonObject;
		try {
			ItemInfo itemInfo = (ItemInfo) itemList.get(position);
			if (!itemInfo.file.exists()) {
				Toast.makeText(context, R.string.file_has_been_deleted,
						Toast.LENGTH_LONG).show();
				return null;
			}
			jsonObject = new JSONObject();
			String category;
			// A folder's file list is stored as a nested JSON string, and its total size goes in
			// file_size; a folder with no files or only empty files is refused.
			if (itemInfo.file.isDirectory()) {
				category = "folder";
				JSONObject folderInfo = new JSONObject();
				totalSize = 0l;
				fileCount = 0;
				collectFiles(itemInfo.file, itemInfo.file, folderInfo);
				if (folderInfo.length() == 0 || totalSize == 0) {
					Toast.makeText(context, R.string.folder_is_empty,
							Toast.LENGTH_LONG).show();
					return null;
				}
				jsonObject.put("folder_info", folderInfo.toString());
				jsonObject.put("file_size", totalSize);
			} else {
				// Files are categorised by MIME prefix; an APK also gets its package name and
				// version code.
				String mineType = FileUtil.getMimeType(context, itemInfo.file);
				if (mineType == null) {
					category = "other";
				} else if (mineType
						.equals("application/vnd.android.package-archive")) {
					category = "app";
					putPackageInfo(context, itemInfo.file.getAbsolutePath(),
							jsonObject);
				} else if (mineType.startsWith("image")) {
					category = "image";
				} else if (mineType.startsWith("video")) {
					category = "video";
				} else if (mineType.startsWith("audio")) {
					category = "audio";
				} else if (mineType.startsWith("contacts/vcf")) {
					category = "vcard";
				} else {
					category = "other";
				}
			}
			jsonObject.put("category", category);
			jsonObject.put("file_path", itemInfo.file.getAbsolutePath());
			jsonObject.put("res_name", itemInfo.file.getName());
			jsonObject.put("create_time", itemInfo.file.lastModified());
			jsonObject.put("ip_addr", WifiApUtil.getIpAddress(context));
			jsonObject.put("spirit_name", AppPrefs.getNickname(context));
			jsonObject.put("imei", AppPrefs.getDeviceId(context));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		jsonArray.put(jsonObject);
		// The row is found among the visible children. Example: position 12 with first visible
		// position 8 gives child 4; a row scrolled out of view returns null and no icon is
		// recorded.
		int relativePosition = position - getFirstVisiblePosition();
		if (relativePosition >= 0) {
			View view = getChildAt(relativePosition);
			if (view != null) {
				ViewHolder holder = (ViewHolder) view.getTag();
				selectedViews.add(holder.icon);
			}
		}
		return jsonArray.length() == 0 ? null : jsonArray.toString();
	}

	/**
	 * Adds package_name and version (the version code) when the archive can be parsed; otherwise
	 * the JSON is left unchanged.
	 */
	public void putPackageInfo(Context context, String filePath, JSONObject json) {
		PackageManager manager = context.getPackageManager();
		PackageInfo info = manager.getPackageArchiveInfo(filePath,
				PackageManager.GET_ACTIVITIES);
		if (info != null) {
			try {
				json.put("package_name", info.packageName);
				json.put("version", info.versionCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	public void browseTo(String filePath, Handler handler) {
		if (filePath != null) {
			if (pathStack != null) {
				pathStack.clear();
				// Example: "/sdcard/Download" splits into "", "sdcard" and "Download"; the empty
				// segment is pushed but skipped by getCurrentPath.
				String[] split = filePath.split("/");
				for (int i = 0; i < split.length; i++) {
					pathStack.push(split[i]);
				}
			}
			scanDirectory(filePath, handler);
		}
	}

	public void pauseLoader() {
		photoLoader.resume();
	}

	public void resumeLoader() {
		photoLoader.pause();
	}

	public void requestLoad() {
		photoLoader.shutdown();
	}

	/**
	 * Joins the non-blank segments as "/a/b/" and then drops the trailing slash. Example: "",
	 * "sdcard", "Download" gives "/sdcard/Download"; an empty stack gives an empty string.
	 */
	public String getCurrentPath() {
		String path = "/";
		for (Object str : pathStack) {
			String dir = (String) str;
			if (!TextUtils.isEmpty(dir.trim())) {
				path = path + dir + "/";
			}
		}
		return path.substring(0, path.length() - 1);
	}

	@Override
	public void onItemClick(AdapterView is, View v, int pos, long id) {
		Logger2.info("test", "onitemclick position is " + pos);
		ItemInfo itemInfo = (ItemInfo) itemList.get(pos);
		File file = itemInfo.file;
		if (file.isDirectory()) {
			pathStack.push(file.getName());
			if (fileBrowserListener != null) {
				fileBrowserListener.onError(getCurrentPath());
			}
		} else if (fileBrowserListener != null) {
			String path = getCurrentPath() + "/" + file.getName();
			fileBrowserListener.onStatus(path, pos);
		}
	}

	/**
	 * The first call creates the adapter over itemList and also registers it as the scroll
	 * listener; later calls only refresh it.
	 */
	public void setAdapter() {
		if (adapter == null) {
			adapter = new SharedFileAdapter(this, context, itemList);
			setAdapter(adapter);
			setOnScrollListener(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public void setOnFileBrowserListener(TransferListener aFileBrowserListener) {
		fileBrowserListener = aFileBrowserListener;
	}

	public void setRootPath(String path) {
		rootPath = path;
	}

	public void setSelectedViews(List views) {
		selectedViews = views;
	}

	public class ItemInfo {
		public File file;
		/**
		 * Number of direct children for a folder, or 0 for a file.
		 */
		public int count;

		public ItemInfo() {
			count = 0;
		}
	}

	/**
	 * Row views kept in each row's tag; buildShareJson reads icon from it.
	 */
	public final class ViewHolder {
		public TextView nameView;
		public TextView infoView;
		public ImageView icon;
		public Button button;
		public LinearLayout layout;

		public ViewHolder() {
		}
	}

	private static class FileBrowserMimeType {
		public static class MimeTypeHeader {
		}

	}

}
