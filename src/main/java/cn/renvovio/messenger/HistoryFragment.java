/*
 * Shows the device's transfer history as a list and keeps it in step with a history content
 * provider. onCreate inflates the layout once, loads the rows that have d1_l8=0, and registers a
 * broadcast receiver. Incoming bundles go to one of four importers, which add provider rows and
 * list items, and two of them queue downloads on DownloadManager. resList is the in-memory list
 * shared with TransferAdapter. Every change to it is followed by message 3 to the handler.
 * buildShareJson and buildSelectedJson turn items back into JSON for outgoing broadcasts.
 * buildSelectedJson also parks items in pendingList until importSendInfo matches them by path.
 */
package cn.renvovio.messenger;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvovio.XenderApplication;
import cn.renvovio.backup.SmsManager;
import cn.renvovio.backup.TextSender;
import cn.renvovio.messenger.download.CountListener;
import cn.renvovio.messenger.download.DownloadManager;
import cn.renvovio.messenger.download.TransferAdapter;
import cn.renvovio.messenger.download.TransferItemView;
import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.FileUtil;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.ResourceItem;
import cn.renvovio.messenger.util.WifiApUtil;
import cn.renvovio.messenger.view.HistoryRemoteAvatarLoader;
import cn.renvovio.messenger.view.PhotoOnSdcardLoader;
import cn.renvovio.provider.HistoryContract;
import cn.renvovio.setname.AppPrefs;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends Fragment implements CountListener {

	/**
	 * Both dialogs are created lazily and reused: this one by sendFileViaWifi, the next by
	 * sendFileViaBluetooth.
	 */
	ProgressDialog copyProgressDialog;
	ProgressDialog sendProgressDialog;
	private TransferAdapter adapter;
	public ListView listView;
	private View rootView;
	int layoutType;

	private PhotoOnSdcardLoader photoLoader;
	private HistoryRemoteAvatarLoader avatarLoader;
	
	private TextView emptyView;
	
	/**
	 * Shared with TransferAdapter and written from receiver callbacks, so every iteration here
	 * runs inside synchronized (resList). Index 0 holds the newest item, because loadHistory reads
	 * rows in descending _id order and insertResource adds at position 0.
	 */
	public  List resList = Collections.synchronizedList(new ArrayList());

	/**
	 * Holds items that buildSelectedJson has put into an outgoing share JSON. importSendInfo finds
	 * the first entry with a matching path, gives it a row id and host, and removes it.
	 */
	public List pendingList = new ArrayList();
	
	private boolean initialized = false;

	/**
	 * Rebuilt on each buildShareJson or buildSelectedJson call from the icon views of the rows
	 * that are on screen.
	 */
	private List selectedIds = new ArrayList();

	ProgressDialog contactProgressDialog;
	private SharedDataReceiver mSharedDataReceiver;
	/**
	 * Set when extra_res_info arrives and cleared by importSendInfo once pendingList is empty
	 * again.
	 */
	public boolean isExtraResPending = false;

	private boolean resumed = false;

	/**
	 * Projection for loadHistory, which reads each column by the index written beside it, so any
	 * reordering must also change those getX(n) calls.
	 */
	String[] historyColumns = {
			"_id",//0
			"p2_t1",//1
			"t1_t2",//2
			"c1_g4",//3
			"t1_s1",//4
			"n3_a4",//5
			"d3_m2",//6
			"d3",//7
			"s3_t2",//8
			"v2_c1",//9
			"d1_id3"//10
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The view is inflated once here with attachToRoot false, rather than in onCreateView, so
		// the list and its adapter survive when the fragment's view is recreated.
		rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_history, (ViewGroup) getActivity().findViewById(R.id.ll_recent), false);

		// initViews must run first: loadHistory posts a refresh that needs listView, emptyView and
		// both loaders to exist.
		initViews();
		loadHistory();

		if (mSharedDataReceiver == null)
			mSharedDataReceiver = new SharedDataReceiver();
		// Because of the permission argument, broadcasts are delivered only from senders that hold
		// that permission. onDestroy unregisters the receiver.
		getActivity().registerReceiver(mSharedDataReceiver, 
				new IntentFilter("cn.renvovio.messenger.action.SHARED_DATA"),
				"com.cytavex.multishare.permission.INTERNAL_BROADCAST", null);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is reused, so it has to be detached from any earlier container. Adding a view
		// that still has a parent throws IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeViewInLayout(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Tears down in this order: the loaders stop, the receiver is unregistered, downloads are
		// cancelled and their items marked, and then the adapter stops listening to
		// DownloadManager.
		photoLoader.shutdown();
		avatarLoader.stop();
		Logger2.info("history","history ui onDestroy");
		if (mSharedDataReceiver != null) {
			try {
				// unregisterReceiver throws if the receiver is not registered; the error is logged
				// and teardown continues.
				getActivity().unregisterReceiver(mSharedDataReceiver);
			} catch (Exception e) {
				Logger2.error("history","@history unregister mSharedDataReceiver failure :" + e.getCause());
			}
		}
		clearPendingResources();
		if (adapter != null) {
			DownloadManager.getInstance(getActivity()).removeListener(adapter);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HistoryFragment");
		photoLoader.pause();
		avatarLoader.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HistoryFragment");
		resumed = true;
		photoLoader.resume();
		avatarLoader.resume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initViews() {
		layoutType =  CommonUtils.getScreenWidth(getActivity());
		listView = (ListView) rootView.findViewById(R.id.lv_main);
		listView.setOnItemClickListener(itemClickListener);
		emptyView = (TextView) rootView.findViewById(R.id.lv_main_empty);

		photoLoader = new PhotoOnSdcardLoader(getActivity(), R.drawable.bg_photo_loading, 0);
		// Thumbnails are square, 44dp converted to pixels for this screen's density.
		int thumbnailSize = CommonUtils.dpToPx(getActivity(), 44.0F);
		photoLoader.setThumbnailSize(thumbnailSize,thumbnailSize);
		
		avatarLoader = new HistoryRemoteAvatarLoader(getActivity(), R.drawable.avatar_default_icon);
	}


	/**
	 * Assigned when the fragment is constructed, so it already exists when initViews attaches it
	 * in onCreate.
	 */
	AdapterView.OnItemClickListener itemClickListener = new HistoryItemClickListener(this);

	/**
	 * buildShareJson returns null when the item's file is missing or a folder holds no data, and
	 * either case ends in the file_not_exists toast.
	 */
	void shareItem(int position) {
		String json = buildShareJson(position);
		if (TextUtils.isEmpty(json)) {
			Toast.makeText(getActivity(), R.string.file_not_exists,
					Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(
					"cn.renvovio.messenger.action.RECEIVE_RES");
			intent.putExtra("share_json", json);
			getActivity().sendBroadcast(intent);
		}
	}

	boolean isReceivedApp(ResourceItem item) {
		// handleSharedJson stages items with fromWhich 1 and status 101; buildSelectedJson sends
		// only those.
		return item.fromWhich==1&&item.status==101;
	}

	/**
	 * Sets d1_l8 to 1, which keeps the row out of loadHistory's d1_l8=0 query, then drops the
	 * first in-memory item with the same id.
	 */
	void removeById(long id) {
		ContentValues cvs = new ContentValues();
		cvs.put("d1_l8", 1);
		getActivity().getContentResolver().update(HistoryContract.CONTENT_URI,
				cvs, "_id=" + id, null);
		synchronized (resList) {
			for (Object obj : resList) {
				ResourceItem item = (ResourceItem) obj;
				if (item.id == id) {
					// The loop breaks right after remove, so the for-each never advances on the
					// modified list and cannot throw ConcurrentModificationException.
					resList.remove(item);
					break;
				}
			}
			handler.sendEmptyMessage(3);
		}
	}

	void updateById(ContentValues cvs, long id) {
		getActivity().getContentResolver().update(HistoryContract.CONTENT_URI,
				cvs, "_id=" + id, null);
	}

	/**
	 * A failing provider update is ignored, so the item still leaves the list. Only items with
	 * fromWhich 0, the kind importResources and saveFromPc create, ever have their file deleted.
	 */
	void deleteItem(ResourceItem item, boolean deleteFile) {
		if (item == null)
			return;
		try {
			ContentValues cvs = new ContentValues();
			cvs.put("d1_l8", 1);
			getActivity().getContentResolver().update(HistoryContract.CONTENT_URI,
					cvs, "_id=" + item.id, null);
		} catch (Exception e) {
		}
		if (deleteFile && item.fromWhich == 0) {
			int deleted = deleteLocalFile(item);
			Logger2.info("history", "----delete file----- " + deleted);
			// deleteLocalFile returns a row count or a status, so 1 or more means success and 0 or
			// -1 means failure.
			if (deleted >= 1) {
				Toast.makeText(getActivity(), R.string.toast_msg_delete_file_sucess, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), R.string.toast_msg_delete_file_fail, Toast.LENGTH_SHORT).show();
			}
		}
		synchronized (resList) {
			resList.remove(item);
			handler.sendEmptyMessage(3);
		}
	}

	// media files are removed through the media store, other files directly
	private int deleteLocalFile(ResourceItem item) {
		int deleted;
		if ("audio".equals(item.category)) {
			deleted = getActivity().getContentResolver().delete(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] { item.path });
		} else if ("image".equals(item.category)) {
			deleted = getActivity().getContentResolver().delete(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] { item.path });
		} else if ("video".equals(item.category)) {
			deleted = getActivity().getContentResolver().delete(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] { item.path });
		} else {
			File file = new File(item.path);
			if (file.isDirectory()) {
				// Stays -1 if deleteDirectory throws IOException partway through.
				deleted = -1;
				try {
					FileUtils.deleteDirectory(file);
					deleted = 1;
				} catch (IOException e) {
				}
			} else {
				deleted = FileUtil.deleteFile(getActivity(), file);
			}
		}
		return deleted;
	}

	/**
	 * Tries three explicit contacts-import activities in turn, then an implicit view intent. Each
	 * startActivity throws when its component is absent, which moves on to the next attempt, and
	 * only the last failure shows a toast.
	 */
	final void openVCard (String path) {
		Uri uri = Uri.fromFile(new File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);   
		intent.setDataAndType(uri, "text/x-vcard");  
		
	    	try {
				intent.setComponent(new ComponentName("com.android.contacts", "com.android.contacts.vcard.ImportVCardActivity"));
				startActivity(intent);
			} catch (Exception e2) {
				try {
					intent.setComponent(new ComponentName("com.android.contacts", "com.android.contacts.ImportVCardActivity"));
					startActivity(intent);
				} catch (Exception e3) {
					try {
						intent.setComponent(new ComponentName("com.android.contacts", "com.android.contacts.common.vcard.ImportVCardActivity"));
						startActivity(intent);
					} catch (Exception e4) {
						try {
							// Clearing the component lets the system pick any activity that
							// handles the text/x-vcard type.
							intent.setComponent(null);
							startActivity(intent);
						} catch (Exception e5) {
							Toast.makeText(getActivity(), R.string.contact_import_not_found, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
	}
	
	/**
	 * Works only while the fragment is hosted by ConnectFriendFragmentActivity; any other host
	 * makes the cast throw ClassCastException.
	 */
	final void sendToConnect(String path) {
		((ConnectFriendFragmentActivity)getActivity()).showSdcardSearch(path);
	}
	
	/**
	 * An empty path shows a toast at once. Otherwise the two calendar importer activities are
	 * tried in order, and a toast appears when neither starts.
	 */
	void openVCalendar (String path) {
		if (TextUtils.isEmpty(path))
			Toast.makeText(getActivity(), R.string.file_not_exists, Toast.LENGTH_SHORT).show();
		else {
			Uri uri = Uri.fromFile(new File(path));
			Intent intent = new Intent(Intent.ACTION_VIEW);   
			intent.setDataAndType(uri, "text/x-vcalendar");  

			try {
				intent.setComponent(new ComponentName("com.mediatek.calendarimporter", "com.mediatek.calendarimporter.ShowCalendarActivity"));
				startActivity(intent);
			} catch (Exception e) {
				try {
					intent.setComponent(new ComponentName("com.mediatek.calendarimporter", "com.mediatek.calendarimporter.ShowPreviewActivity"));
					startActivity(intent);
				} catch (Exception e2) {
					Toast.makeText(getActivity(), R.string.calendar_import_not_found, Toast.LENGTH_SHORT).show();
					
				}
			}
		}
	}

	/**
	 * Accumulators for collectFolderFiles. buildShareJson resets them before each walk and is
	 * synchronized, so two walks never share them.
	 */
	long totalFolderSize = 0;
	int fileCounter = 0;

	/**
	 * Walks the tree depth first, skipping hidden files and hidden directories. Each file's length
	 * is added to totalFolderSize and its path relative to baseDir goes under keys contain_file_0,
	 * contain_file_1, and so on. For example, base /sd/A with files /sd/A/x.txt and /sd/A/b/y.txt
	 * gives "/x.txt" and "/b/y.txt".
	 */
	private void collectFolderFiles (File baseDir, File dir, JSONObject object) {
		File[] fs = dir.listFiles();
		if (fs == null)
			return;

		for (int i = 0; i < fs.length; i++) {
			if (fs[i] == null)
				continue;
			if (fs[i].isHidden())
				continue;

			if (fs[i].isDirectory()) {
				collectFolderFiles(baseDir, fs[i], object);
				continue;
			}

			File f = fs[i];
			totalFolderSize += f.length();
			// String.replace removes every occurrence of the base path, not only the leading one.
			String relativePath = f.getAbsolutePath().replace(baseDir.getAbsolutePath(), "");
			try {
				object.put("contain_file_" + fileCounter++, relativePath);
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Produces a one-element JSON array describing the item at list position position, with this
	 * device's IP, nickname and device id. Folders also carry the file listing and total size.
	 */
	public synchronized String buildShareJson(int position) {
		if (selectedIds.size() > 0) {
			selectedIds.clear();
		}

		JSONObject object;

		JSONArray array = null;
		try {
			ResourceItem item = (ResourceItem) resList.get(position);

			// Returns null before the array is created when the path is empty or the file no
			// longer exists.
			if (!fileExists(item.path))
				return null;

			array = new JSONArray();
			object = new JSONObject();
			object.put("category", item.category);
			object.put("file_path", item.path);
			object.put("res_name", item.resName);
			object.put("create_time", new File(item.path).lastModified());
			object.put("ip_addr", WifiApUtil.getIpAddress(getActivity()));
			object.put("spirit_name", AppPrefs.getNickname(getActivity()));
			object.put("imei", AppPrefs.getDeviceId(getActivity()));
			if ("app".equals(item.category)) {
				object.put("package_name", item.packageName);
				object.put("version", item.version);
			}
			if ("folder".equals(item.category)) {
				JSONObject folderObj = new JSONObject();
				totalFolderSize = 0;
				fileCounter = 0;
				File f = new File(item.path);
				collectFolderFiles(f, f, folderObj);
				
				// Either no visible files were found or all of them are zero bytes, and both cases
				// count as an empty folder.
				if (folderObj.length() == 0 || totalFolderSize == 0) {
					Toast.makeText(getActivity(), R.string.folder_is_empty, Toast.LENGTH_LONG).show();
					return null;
				}
				
				object.put("folder_info", folderObj.toString());
				object.put("file_size", totalFolderSize);
			}

			array.put(object);

			// Converts the adapter position to a child index, since getChildAt indexes only the
			// rows on screen. A row above the first visible one gives a negative index and is
			// skipped, and one below the last gives a null view.
			int firstVisiblePos = position - listView.getFirstVisiblePosition();
			if (firstVisiblePos >= 0) {
				View v = listView.getChildAt(firstVisiblePos);
				if (v != null) {
					TransferItemView tv = (TransferItemView) v.getTag();
					selectedIds.add(tv.icon);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (array.length() == 0)
			return null;
		else
			return array.toString();
	}

	/**
	 * Cancels every DownloadManager task, then marks received items still at status 0 as status 3.
	 * Only if at least one changed is a refresh posted.
	 */
	public void clearPendingResources() {
		DownloadManager.getInstance(getActivity()).cancelAll();
		synchronized (resList) {
			boolean needNotify = false;
			for (Object obj : resList) {
				ResourceItem item = (ResourceItem) obj;
				if (item.fromWhich == 0 && item.status == 0) {
					item.status = 3;
					needNotify = true;
				}
			}
			if (needNotify)
				handler.sendEmptyMessage(3);
		}
	}

	
	@Override
	public void onCountChanged(int done, int total) {
		// DownloadManager may call this off the UI thread, so the update is posted to the UI
		// thread. Once the fragment is detached, getActivity is null and the update is dropped.
		if(getActivity()!=null)
			getActivity().runOnUiThread(new SetTasksCountRunnable(this, total,done));
	}

	private void importSendInfo(String information, String send_to,
			String to_be_send) {
		try {
			JSONObject object;
			JSONArray array = new JSONArray(information);
			
			String[] clientsInfo = send_to.split(":");
			
			for (int i = 0; i < array.length(); i++) {
				object = array.getJSONObject(i);
				String category = object.getString("category");
				String filePath = object.getString("file_path");
				String resName = object.getString("res_name");
				String ipAddr = object.getString("ip_addr");
				String spiritName = object.getString("spirit_name");

				// Entries that lack any of the five required strings are skipped without error.
				if (TextUtils.isEmpty(category) || TextUtils.isEmpty(filePath)
						|| TextUtils.isEmpty(resName) || TextUtils.isEmpty(ipAddr)
						|| TextUtils.isEmpty(spiritName))
					continue;
				long fileSize = 0;
				File f = new File(filePath);
				String folderInfo = "";
				// A folder's size comes from the JSON, a plain file uses its local length, and a
				// missing file counts as 0.
				if ("folder".equals(category)) {
					fileSize = object.getLong("file_size");
					folderInfo = object.getString("folder_info");
				} else if (f.exists()) {
					fileSize = f.length();
				}

				String packageName = "";
				String marketApp = "";
				int version = 0;
				long createTime = System.currentTimeMillis();
				if (category.equals("app")) {
					packageName = object.getString("package_name");
					version = object.getInt("version");
					if (!object.isNull("market_app"))
						marketApp = object.getString("market_app");
				}
				
				boolean isFolder = "folder".equals(category);
				ContentValues cvs = new ContentValues();
				cvs.put("p2_t1", CommonUtils.encodeBase64(filePath));
				cvs.put("t1_t2", CommonUtils.encodeBase64(resName));
				cvs.put("c1_g4", category);
				
				// Stored as "(version){package}", the format parseAppInfo splits. For example,
				// version 12 with package com.example.app gives "(12){com.example.app}".
				cvs.put("v2_c1",
						new StringBuilder().append("(").append(version).append(")")
								.append("{").append(packageName).append("}").toString());
				cvs.put("c1_s4", fileSize);
				cvs.put("t1_s1", fileSize);
				cvs.put("d1_c2", createTime);
				cvs.put("d3_m2", createTime);
				cvs.put("d1_id3", AppPrefs.getDeviceId(getActivity()));
				cvs.put("m2_a4", "");
				// d3 becomes fromWhich when loadHistory reads the row back, so outgoing rows load
				// as fromWhich 1.
				cvs.put("d3", 1);
				cvs.put("n4_t1", 0);
				cvs.put("d1_l8", 0);
				// a folder is not followed by the progress poll, so it is recorded finished as listed
				if (TextUtils.isEmpty(marketApp) && !isFolder) {
					cvs.put("s3_t2", 0);
				} else {
					cvs.put("s3_t2", 2);
				}
				
				
				// The same ContentValues is reused for every receiver, and only n3_a4 changes
				// between inserts.
				for (int j = 0; j < clientsInfo.length; j++) {
					String clientInfo = clientsInfo[j];
					if(TextUtils.isEmpty(clientInfo)) continue;
					String[] infos = clientInfo.split(",");
					// Anything other than exactly one comma, such as a bare host, is skipped.
					if (infos.length != 2) continue;
					String host = infos[0];
					String port = infos[1];
					cvs.put("n3_a4",
							CommonUtils.encodeBase64(host));
					Uri uri = getActivity().getContentResolver().insert(
							HistoryContract.CONTENT_URI, cvs);

					// The new row id is the inserted URI's last segment, so ".../42" gives 42. It
					// stays 0 when the insert returns null or the segment is not a number.
					int id = 0;
					if (uri != null) {
						String ns = uri.toString();
						int index = ns.lastIndexOf("/") + 1;
						try {
							id = Integer.valueOf(ns.substring(index));
						} catch (NumberFormatException e) {
						}
					}

					// A non-empty to_be_send attaches the new row to an item already listed by
					// handleSharedJson instead of adding a second list entry. Only the first
					// pending item with the same path is taken.
					if (!TextUtils.isEmpty(to_be_send)) {
						Iterator iterator = pendingList.iterator();
						while(iterator.hasNext()) {
							ResourceItem item = (ResourceItem) iterator.next();
							if (filePath.equals(item.path)) {
								item.id = id;
								if(TextUtils.isEmpty(item.marketApp) && !isFolder) {
									item.status = 0;
								} else {
									item.status = 2;
								}
								item.host = host;
								item.port = port;
								item.ipAddr = ipAddr;
								// Only plain files whose status is 0 are queued; folders and
								// market apps stay at status 2.
								if (item.status == 0 && !"folder".equals(item.category))
									DownloadManager.getInstance(getActivity()).enqueueFolder(
											item);
								pendingList.remove(item);
								break;
							}
						}
					} else {
						// Without to_be_send, a fresh outgoing item is added to the top of the
						// list.
						ResourceItem item = new ResourceItem();
						item.id = id;
						item.date = CommonUtils.formatDateWithPattern(createTime, CommonUtils.dateFormat);
						item.category = category;
						item.path = filePath;
						item.fromWhich = 1;
						item.size = fileSize;
						item.resName = resName;
						item.nickname = getActivity().getString(
								R.string.host_nick);
						item.ipAddr = ipAddr;
						if ("folder".equals(category))
						item.status = 2;
						else {
							item.status = 0;
						}
						item.packageName = packageName;
						item.version = version;
						item.folderInfo = folderInfo;
						item.host = host;
						item.port = port;
						item.touched = false;
						insertResource(0, item);
						if (item.status == 0 && !isFolder)
							DownloadManager.getInstance(getActivity()).enqueueFolder(item);
					}
				}
			}
			
			if (pendingList.size() == 0)
				isExtraResPending = false;
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		}
	}
	
	/**
	 * Rebuilds resList from rows with d1_l8 = 0, newest _id first, decoding the Base64 path, name
	 * and nickname columns on the way.
	 */
	private void loadHistory() {
		Cursor cursor = getActivity().getContentResolver().query(
				HistoryContract.CONTENT_URI, historyColumns,
				"d1_l8=0", null,
				"_id desc");

		if (cursor != null) {
			while (cursor.moveToNext()) {
				ResourceItem item = new ResourceItem();
				item.id = cursor.getInt(0);
				item.path = CommonUtils
						.decodeBase64(cursor.getString(1));
				item.resName = CommonUtils
						.decodeBase64(cursor.getString(2));
				item.category = cursor.getString(3);
				item.size = cursor.getLong(4);
				item.fromWhich = cursor.getInt(7);
				// Outgoing items show the local host_nick string; others show the decoded sender
				// nickname. host is decoded from the same column either way.
				if (item.fromWhich == 1) {
					item.nickname = getString(R.string.host_nick);
				} else {
					item.nickname = CommonUtils
							.decodeBase64(cursor.getString(5));
				}
				item.date = CommonUtils.formatDateWithPattern(cursor.getLong(6), CommonUtils.dateFormat);
				item.status = cursor.getInt(8);
				item.host = CommonUtils
						.decodeBase64(cursor.getString(5));
				item.devId = cursor.getString(10);
				item.touched = false;
				parseAppInfo(item, cursor.getString(9));

				synchronized (resList) {
					resList.add(item);
				}
			}
			cursor.close();
		}

		handler.sendEmptyMessage(3);
	}

	// app info is stored as "(version){packageName}"
	private void parseAppInfo(ResourceItem item, String appInfo) {
		if (!TextUtils.isEmpty(appInfo)) {
			String[] infos = appInfo.split("\\)\\{");
			if (infos.length == 2) {
				item.version = Integer.valueOf(infos[0].replace("(", ""));
				item.packageName = infos[1].replace("}", "");
			}
		}
	}

	/**
	 * Builds a list item from ContentValues keyed by the history columns plus "id", and marks it
	 * status 2. Nothing is written to the provider here.
	 */
	private void saveFromPc(ContentValues cvs) {
		if (cvs != null) {
			ResourceItem item = new ResourceItem();
			item.id = cvs.getAsInteger("id");
			item.date = CommonUtils.formatDateWithPattern(cvs
					.getAsLong("d3_m2"), CommonUtils.dateFormat);
			item.category = cvs.getAsString("c1_g4");
			item.remotePath = "";
			item.path = CommonUtils.decodeBase64(cvs.getAsString("p2_t1"));
			item.fromWhich = 0;
			item.size = cvs.getAsLong("t1_s1");
			item.resName = CommonUtils.decodeBase64(cvs.getAsString("t1_t2"));
			parseAppInfo(item, cvs.getAsString("v2_c1"));
			item.nickname = CommonUtils
					.decodeBase64(cvs.getAsString("n3_a4"));
			item.ipAddr = "";
			item.devId = cvs.getAsString("d1_id3");
			item.status = 2;
			item.touched = false;
			insertResource(0, item);
		}
	}

	private void insertResource(int pos, ResourceItem res){
		// The add and the refresh message happen under the same lock, so no other writer can
		// change the list between them.
		synchronized (resList) {
			resList.add(pos,res);
			handler.sendEmptyMessage(3);
		}
	}
	
	public void refreshUi() {
		handler.sendEmptyMessage(3);
	}
	
	/**
	 * The first call creates the adapter; later calls notify it of changes. The adapter and this
	 * fragment are registered with DownloadManager on every call. The empty view then takes the
	 * list's place whenever the adapter reports no rows.
	 */
	final void refreshList() {
		try {
		if (adapter == null) {
			adapter = new TransferAdapter(getActivity(), resList, listView,
					photoLoader,avatarLoader);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		if(adapter!=null) {
			DownloadManager.getInstance(getActivity()).addListener(adapter);
			DownloadManager.getInstance(getActivity()).setListener(this);
			adapter.notifyDataSetInvalidated();
		}
		} catch (IllegalStateException e){
		}
		
		if (adapter.getCount() == 0) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	public void resumeLoaders() {
		if (photoLoader != null)
			photoLoader.resume();
		if(avatarLoader!=null)
			avatarLoader.resume();
	}

	public void pauseLoaders() {
		if (photoLoader != null)
			photoLoader.pause();
		if(avatarLoader!=null)
			avatarLoader.pause();
	}

	/**
	 * Turns shared-resource JSON into list items with id -1 and status 101; no provider row is
	 * written. When listIndex is 8, the finally block calls sendSelectedItems even if parsing
	 * failed.
	 */
	private void handleSharedJson(String information, int listIndex) {
		try {
			JSONObject object;

			JSONArray array = new JSONArray(information);
			for (int i = 0; i < array.length(); i++) {
				object = array.getJSONObject(i);
				String category = object.getString("category");
				String filePath = object.getString("file_path");
				String resName = object.getString("res_name");

				if (TextUtils.isEmpty(category) || TextUtils.isEmpty(filePath)
						|| TextUtils.isEmpty(resName))
					continue;
				long fileSize = 0;
				File f = new File(filePath);
				String folderInfo = "";
				if ("folder".equals(category)) {
					fileSize = object.getLong("file_size");
					folderInfo = object.getString("folder_info");
				} else if (f.exists()) {
					fileSize = f.length();
				}
				long createTime = System.currentTimeMillis();
				String packageName = "";
				String marketApp = "";
				int version = 0;
				if (category.equals("app")) {
					packageName = object.getString("package_name");
					version = object.getInt("version");
					if (!object.isNull("market_app"))
						marketApp = object.getString("market_app");
				}

				ResourceItem item = new ResourceItem();
				item.id = -1;
				item.date = CommonUtils.formatDateWithPattern(createTime, CommonUtils.dateFormat);
				item.category = category;
				item.path = filePath;
				item.fromWhich = 1;
				item.size = fileSize;
				item.resName = resName;
				item.nickname = getActivity().getString(
						R.string.host_nick);
				item.ipAddr = "";
				item.status = 101;
				item.packageName = packageName;
				item.version = version;
				item.folderInfo = folderInfo;
				item.host = "";
				item.touched = false;
				item.marketApp = marketApp;
				insertResource(0, item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (listIndex == 8)
				sendSelectedItems();
		}
	}

	final void showTipDialog() {
		new AlertDialog.Builder(getActivity()).setMessage(getText(R.string.tips_receive_res_msg)).setCancelable(true)
		.setPositiveButton(R.string.i_know , null).create().show();
	}

	
	/**
	 * Branches are checked in this order and only the first match runs. SharedDataReceiver checks
	 * send_information before extra_res_info, so a bundle holding both keys is handled differently
	 * on the two paths.
	 */
	public void handleReceivedBundle(Bundle info) {
		if (info == null)
			return;

		if (info.containsKey("extra_res_info")) {
			isExtraResPending = true;
			String extra_info = info.getString("extra_res_info");
			int listIndex = info.getInt("current_list", -1);
			Logger2.info("history","extra_info =" + extra_info);
			handleSharedJson(extra_info, listIndex);
		} else if (info.containsKey("send_information")
				&& info.containsKey("send_to")) {
			importSendInfo(info.getString("send_information"),
					info.getString("send_to"), info.getString("to_be_send"));
		} else if (info.containsKey("from_pc")) {
			ContentValues cvs = info.getParcelable("from_pc");
			saveFromPc(cvs);
		} else if (info.containsKey("clear_history")){
			// Only the in-memory list is emptied; provider rows keep d1_l8 = 0 and return on the
			// next loadHistory.
			resList.clear();
			handler.sendEmptyMessage(3);
		} else {
			String information = info.getString("information");
			Logger2.info("history","@history information " + information);
			importResources(information);
		}
	}

	/**
	 * Imports a peer's offer of resources. Each valid entry gets a local destination path, a
	 * provider row with status 0 and d3 = 0, a list item at the top, and a download enqueued
	 * through DownloadManager.
	 */
	final void importResources(String information) {
		if (!TextUtils.isEmpty(information)) {
			try {
				JSONObject object;

				JSONArray array = new JSONArray(information);
				for (int i = 0; i < array.length(); i++) {
					object = array.getJSONObject(i);
					String category = object.getString("category");
					String filePath = object.getString("file_path");
					String resName = object.getString("res_name");
					String ipAddr = object.getString("ip_addr");
					String spiritName = object.getString("spirit_name");
					String imei = object.getString("imei");
					long createTime = 0;
					String packageName = "";

					if (TextUtils.isEmpty(category)
							|| TextUtils.isEmpty(filePath)
							|| TextUtils.isEmpty(resName)
							|| TextUtils.isEmpty(ipAddr)
							|| TextUtils.isEmpty(spiritName) || TextUtils.isEmpty(imei))
						continue;

					if (object.has("create_time")) {
						createTime = object.getLong("create_time");
					}
					// CR and LF are stripped because the name becomes part of the local path
					// below.
					if (resName.contains("\n") || resName.contains("\r")) {
						resName = resName.replace("\n", "").replace("\r", "");
					}
					Logger2.info("history", "res_name is " + resName);
					Logger2.info("history", "category is " + category);

					long fileSize = 0;
					String folderInfo = "";
					String locaPath = "";
					String category_reg = "name_card";
					String category_sms = "sms";
					String category_music = "audio";
					String category_callLog = "phonecall";
					// These categories keep the remote file name. For example, /sdcard/x/a.vcf is
					// saved as the category directory plus "/a.vcf".
					if (category.equals(category_reg)
							|| category.equals(category_sms)
							|| category.equals(category_music)
							|| category.equals(category_callLog)) {
						int index = filePath.lastIndexOf("/");
						locaPath = getCategoryDir(category) + "/"
								+ filePath.substring(index + 1);
					} else if ("folder".equals(category)) {
						fileSize = object.getLong("file_size");
						folderInfo = object.getString("folder_info");
						// Folders are stored under the category directory using resName as their
						// directory name.
						locaPath = getCategoryDir(category) + "/" + resName;
					} else {
						// A resName with characters CommonUtils rejects falls back to the last
						// segment of the remote path.
						if (CommonUtils.hasIllegalChar(resName)) {
							int filePathIndex = filePath.lastIndexOf("/");
							locaPath = getCategoryDir(category) + "/"
									+ filePath.substring(filePathIndex + 1);
						} else {
							locaPath = getCategoryDir(category) + "/"
									+ resName;
						}
					}
					// Skips entries whose resolved destination leaves the category directory, for
					// example a resName of "../../x".
					if (!isInsideDir(getCategoryDir(category), locaPath))
						continue;
					if ("folder".equals(category)) {
						File dir = new File(locaPath);
						if(!dir.exists()) dir.mkdirs();
					}
					long now = System.currentTimeMillis();
					// A missing or zero create_time falls back to the time of import.
					if (createTime == 0) {
						createTime = now;
					}
					
					int version = 0;
					if (category.equals("app")) {
						packageName = object.getString("package_name");
						// market apps that are already installed are not recorded
						if(!object.isNull("market_app") && CommonUtils.isPackageInstalled(getActivity(), packageName))
							continue;
						version = object.getInt("version");
					}
					ContentValues cvs = new ContentValues();
					cvs.put("p2_t1", CommonUtils.encodeBase64(locaPath));
					cvs.put("t1_t2", CommonUtils.encodeBase64(resName));
					cvs.put("c1_g4", category);
					
					cvs.put("v2_c1",
							new StringBuilder().append("(").append(version).append(")")
									.append("{").append(packageName).append("}").toString());
					// Download rows start c1_s4 at 0, while rows written by importSendInfo store
					// the full file size there.
					cvs.put("c1_s4", 0);
					cvs.put("t1_s1", fileSize);
					cvs.put("d1_c2", createTime);
					cvs.put("d3_m2", now);
					cvs.put("d1_id3", imei);
					cvs.put("m2_a4", "");
					cvs.put("d3", 0);
					cvs.put("n4_t1", 0);
					cvs.put("n3_a4",
							CommonUtils.encodeBase64(spiritName));
					cvs.put("s3_t2", 0);
					cvs.put("t3_c2","");
					cvs.put("d1_l8", 0);

					Uri uri = getActivity().getContentResolver().insert(
							HistoryContract.CONTENT_URI, cvs);

					int id = 0;

					if (uri != null) {
						String ns = uri.toString();
						int index = ns.lastIndexOf("/") + 1;
						try {
							id = Integer.valueOf(ns.substring(index));
						} catch (NumberFormatException e) {
						}
					}
					ResourceItem item = new ResourceItem();
					item.id = id;
					item.date = CommonUtils.formatDateWithPattern(now, CommonUtils.dateFormat);
					item.category = category;
					item.remotePath = filePath; // for request
					item.path = locaPath;
					item.fromWhich = 0;
					item.size = fileSize;
					item.resName = resName;
					item.packageName = packageName;
					item.version = version;
					item.folderInfo = folderInfo;
					item.nickname = spiritName;
					item.ipAddr = ipAddr;
					item.devId = imei;
					item.status = 0;
					item.touched = false;
					insertResource(0, item);

					// Unlike importSendInfo, this path always enqueues, folders included.
					DownloadManager.getInstance(getActivity()).enqueueFile(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Handles the same bundle kinds as handleReceivedBundle, but it checks send_information and
	 * from_pc before extra_res_info.
	 */
	class SharedDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle info = intent.getExtras();

			if (info.containsKey("send_information")
					&& info.containsKey("send_to")) {
				importSendInfo(info.getString("send_information"),
						info.getString("send_to"), info.getString("to_be_send"));
			} else if (info.containsKey("from_pc")) {
				ContentValues cvs = info.getParcelable("from_pc");
				saveFromPc(cvs);
			} else if (info.containsKey("extra_res_info")) {
				isExtraResPending = true;
				// The values are read from the intent directly, which gives the same extras as the
				// info bundle.
				String extra_info = intent.getStringExtra("extra_res_info");
				int listIndex = intent.getIntExtra("current_list", -1);
				Logger2.info("history","extra_info =" + extra_info);
				handleSharedJson(extra_info, listIndex);
			} else if (info.containsKey("clear_history")){
				resList.clear();
				handler.sendEmptyMessage(3);
			} else {
				String information = intent.getStringExtra("information");
				Logger2.info("history","@history information "+ information);
				importResources(information);
				Logger2.info("history","@history SharedDataReceiver");
			}
			
		}

	}

	/**
	 * Chooses one of the application's directory fields by category; an empty or unknown category
	 * uses thumbDirPath. importResources uses the result both to build the destination and as the
	 * base for isInsideDir, so the two always agree.
	 */
	private String getCategoryDir(String category) {

		XenderApplication xaplication = ((XenderApplication) getActivity()
				.getApplication());
		String val;
		if (TextUtils.isEmpty(category)) {
			val = xaplication.thumbDirPath;
		} else if (category.equals("audio")) {
			val = xaplication.docDirPath;
		} else if (category.equals("video")) {
			val = xaplication.photoDirPath;
		} else if (category.equals("image")) {
			val = xaplication.musicDirPath;
		} else if (category.equals("app")) {
			val = xaplication.videoDirPath;
		} else if ("folder".equals(category)) {
			val = xaplication.backupDirPath;
		} else {
			val = xaplication.thumbDirPath;
		}
		return val;
	}
	
	
	
	private boolean fileExists (String path) {
		if (TextUtils.isEmpty(path)) return false;
		return new File(path).exists();
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
	 * stops a sibling with a longer name from matching: base /sd/a makes "/sd/a/", and /sd/ab/x
	 * does not start with it. An IOException counts as outside.
	 */
	private boolean isInsideDir(String dirPath, String path) {
		try {
			String base = new File(dirPath + "/").getCanonicalPath();
			if (!base.endsWith(File.separator))
				base += File.separator;
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Contacts, call logs, vCards and SMS all share the contact label; an empty or unmatched
	 * category gets the "other" label.
	 */
	int getCategoryNameRes(String cat) {
		if (TextUtils.isEmpty(cat)) {
			return R.string.chart_category_other;
		}
		if ("app".equals(cat)) {
			return R.string.chart_category_app;
		}
		if ("image".equals(cat)) {
			return R.string.chart_category_photo;
		}
		if ("video".equals(cat)) {
			return R.string.chart_category_video;
		}
		if ("audio".equals(cat)) {
			return R.string.audio_label;
		}
		if ("phonecall".equals(cat)) {
			return R.string.chart_category_contact;
		}
		if ("name_card".equals(cat)) {
			return R.string.chart_category_contact;
		}
		
		if ("vcard".equals(cat)) {
			return R.string.chart_category_contact;
		}
		
		if ("sms".equals(cat)) {
			return R.string.chart_category_contact;
		}
		return R.string.chart_category_other;
	}
	
	
	/**
	 * Returns the live list; the next build call clears and refills it.
	 */
	public List getSelectedIds() {
		return selectedIds;
	}

	void importContacts(String path, long id) {
		// The dialog is reused and cannot be cancelled by the user. ContactImportThread gets this
		// fragment, the path and the row id.
		if (contactProgressDialog == null) {
			contactProgressDialog = new ProgressDialog(getActivity());
			contactProgressDialog.setCancelable(false);
		}
		contactProgressDialog.setMessage(getActivity().getString(R.string.importing_contacts_wait));
		if (!contactProgressDialog.isShowing()) {
			Logger2.info("history", "contactProDialog show!");
			contactProgressDialog.show();
		}
		new ContactImportThread(this, path, id).start();
	}

	final void sendFileViaWifi(String path, long id) {
		if (copyProgressDialog == null) {
			copyProgressDialog = new ProgressDialog(getActivity());
		}
		copyProgressDialog.setMessage(getActivity().getString(R.string.copy_txt));
		copyProgressDialog.setCancelable(false);
		if (!copyProgressDialog.isShowing())
			copyProgressDialog.show();

		TextSender textSender = new TextSender(getActivity(), handler);
		textSender.send(path);
		// The history row is hidden right after send is called.
		removeById(id);
	}

	final void sendFileViaBluetooth(String path, long id) {
		
		if (sendProgressDialog == null) {
			sendProgressDialog = new ProgressDialog(getActivity());
		}
		sendProgressDialog.setMessage(getActivity().getString(R.string.send_files_to_bluetooth));
		sendProgressDialog.setCancelable(false);
		if (!sendProgressDialog.isShowing())
			sendProgressDialog.show();
		
		
		SmsManager smsManager  = new SmsManager(getActivity(), handler);
		smsManager.importMessages(path);
		// As with sendFileViaWifi, the history row is hidden as soon as importMessages is called.
		removeById(id);
	}
	//for share to others;select mode
	public synchronized String buildSelectedJson() {
		// Gathers every received app entry whose file still exists, and not only the one on
		// screen. Each match is also added to pendingList so importSendInfo can later attach its
		// row id and host.
		if (selectedIds.size() > 0) {
			selectedIds.clear();
		}

		JSONObject object;

		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < resList.size(); i++) {
				ResourceItem item = (ResourceItem) resList.get(i);
				if (!isReceivedApp(item)) continue;
				if (!fileExists(item.path))
					continue;
				object = new JSONObject();
				object.put("category", item.category);
				object.put("file_path", item.path);
				object.put("res_name", item.resName);
				object.put("create_time", new File(item.path).lastModified());
				object.put("ip_addr", WifiApUtil.getIpAddress(getActivity()));
				object.put("spirit_name", AppPrefs.getNickname(getActivity()));
				object.put("imei", AppPrefs.getDeviceId(getActivity()));
				if ("app".equals(item.category)) {
					object.put("package_name", item.packageName);
					object.put("version", item.version);
					if (!TextUtils.isEmpty(item.marketApp))
						object.put("market_app", item.marketApp);
				}
				if ("folder".equals(item.category)) {
					object.put("folder_info", item.folderInfo);
					object.put("file_size", item.size);
				}
				array.put(object);

				int firstVisiblePos = i
						- listView.getFirstVisiblePosition();
				if (firstVisiblePos >= 0) {
					View v = listView.getChildAt(firstVisiblePos);
					if (v != null) {
						TransferItemView tv = (TransferItemView) v.getTag();
						selectedIds.add(tv.icon);
					}
				}
				// Added whether or not the row is visible, so pendingList grows by one per item in
				// the array.
				pendingList.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (array.length() == 0)
			return null;
		else
			return array.toString();
	}

	/**
	 * An empty result only refreshes the list. Otherwise the broadcast carries to_be_send, the
	 * value importSendInfo tests to choose its pending-list branch.
	 */
	public void sendSelectedItems() {
		String json = buildSelectedJson();
		if (TextUtils.isEmpty(json)) {
			handler.sendEmptyMessage(3);
		} else {
			Intent intent = new Intent(
					"cn.renvovio.messenger.action.RECEIVE_RES");
			intent.putExtra("share_json", json);
			intent.putExtra("to_be_send", "101");
			getActivity().sendBroadcast(intent);
		}
	}

	/**
	 * Created when the fragment is constructed, so it exists before onCreate's loadHistory posts
	 * to it. TextSender and SmsManager receive this handler as well.
	 */
	Handler handler = new HistoryHandler(this);
}
