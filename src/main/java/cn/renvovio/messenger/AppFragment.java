/*
 * Lists installed apps in a grid and lets the user check them, open a per-app menu, and share one
 * app's APK as a JSON broadcast. onCreate inflates the layout once, wires the grid and starts
 * AppLoadThread over an emptied appList. The adapter is built on first display in showList, and
 * the refresh paths reset its checked state and report the count to the host activity. Install and
 * uninstall intents passed to onPackageChanged edit appList and post message 3 to the shared
 * handler. The grid callbacks, the share path and the package-change path all share appList,
 * selectedNames and the adapter.
 */
package cn.renvovio.messenger;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.WifiApUtil;
import cn.renvovio.messenger.view.AndouDialog;
import cn.renvovio.messenger.view.AndouDialog.OnActionSheetButtonClick;
import cn.renvovio.messenger.view.AppsIconLoader;
import cn.renvovio.setname.AppPrefs;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	GridView gridView;
	AppGridAdapter adapter;
	/**
	 * Holds AppInfo entries. Grid positions index straight into it, so its order is the display
	 * order.
	 */
	ArrayList appList = new ArrayList();
	/**
	 * Image views of the grid cells for the item being shared. appendShareJson collects them, and
	 * each shareApp call clears them first.
	 */
	List selectedNames = new ArrayList();
	LinearLayout listLayout;
	LinearLayout progressLayout;
	Context context;
	AppsIconLoader iconLoader;
	private View rootView;
	private TextView emptyText;
	private AppLoadThread scanTask;
	private Handler handler = new AppHandler(this);

	/**
	 * Creates the adapter only on the first call and reuses it afterwards; the adapter also serves
	 * as the grid's scroll and recycler listener. Each call hides the empty text and reports the
	 * checked count.
	 */
	private void showList(int currentIndex) {
		updateCount();
		gridView.setVisibility(View.VISIBLE);
		if (adapter == null) {
			adapter = new AppGridAdapter(this, appList);
			gridView.setAdapter(adapter);
			gridView.setOnScrollListener(adapter);
			gridView.setRecyclerListener(adapter);
		}
		emptyText.setVisibility(View.GONE);
	}

	/**
	 * Shares the single app at index, and the count > 0 check skips indexes past the end. For
	 * example, with 10 apps, index 9 gives count 1 and is shared, while index 10 gives 0 and does
	 * nothing. The broadcast goes out only when appendShareJson added an entry, so a missing APK
	 * file or a JSON error sends nothing.
	 */
	void shareApp(int index, boolean share) {
		if (selectedNames.size() > 0) {
			selectedNames.clear();
		}
		JSONArray jsonArray = new JSONArray();
		ArrayList list = appList;
		GridView listView = gridView;
		int count = list.size() - index;
		if (count > 0) {
			AppInfo appInfo = (AppInfo) list.get(index);
			Logger2.info("app_share", "index = " + index);
			try {
				appendShareJson(appInfo, jsonArray, index, listView);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonArray.length() != 0) {
				String result = jsonArray.toString();
				Intent intent = new Intent("cn.renvovio.messenger.action.RECEIVE_RES");
				intent.putExtra("share_json", result);
				getActivity().sendBroadcast(intent);
			}
		}
	}

	/**
	 * Field use here: label takes the package name, packageName the display label, iconPath the
	 * APK path, size the version code, summary the version name, and versionName the formatted APK
	 * file size. A package with no ApplicationInfo or an empty APK path is not added.
	 */
	void addPackage(PackageManager pm, PackageInfo info) {
		ApplicationInfo appInfo = info.applicationInfo;

		if (appInfo != null) {
			AppInfo app = new AppInfo(this);
			app.label = appInfo.packageName;
			app.packageName = appInfo.loadLabel(pm).toString();
			app.iconPath = appInfo.sourceDir;
			app.size = info.versionCode;
			app.summary = info.versionName;
			if (!TextUtils.isEmpty(app.iconPath)) {
				if (TextUtils.isEmpty(appInfo.sourceDir)) {
					app.versionName = "0KB";
				} else {
					app.versionName = Formatter.formatFileSize(context, new File(appInfo.sourceDir).length());
				}
				appList.add(app);
			}
		}
	}

	/**
	 * Adds one JSON entry for the APK, including this device's IP address, nickname and device id,
	 * and records the grid cell's image view. If the APK file no longer exists, MissingAppRunnable
	 * is posted to the UI thread instead and nothing is added.
	 */
	final void appendShareJson(AppInfo appInfo, JSONArray json, int index, AbsListView listView) throws JSONException {
		File appFile = new File(appInfo.iconPath);
		if (!appFile.exists()) {
			getActivity().runOnUiThread(new MissingAppRunnable(this, appInfo));
		} else {
			JSONObject object = new JSONObject();
			object.put("category", "app");
			object.put("file_path", appInfo.iconPath);
			object.put("res_name", appInfo.packageName + ".apk");
			object.put("create_time", appFile.lastModified());
			object.put("ip_addr", WifiApUtil.getIpAddress(getActivity()));
			object.put("spirit_name", AppPrefs.getNickname(getActivity()));
			object.put("imei", AppPrefs.getDeviceId(getActivity()));
			object.put("package_name", appInfo.label);
			object.put("version", appInfo.size);
			json.put(object);

			// Child views exist only for visible rows, so the adapter index is made relative to
			// the first visible one: index 7 with first visible 5 gives child 2. A negative result
			// or a null child means the cell is off screen, and no view is recorded.
			int position = index - listView.getFirstVisiblePosition();
			Logger2.info("app_share", "@getJson position is " + position);
			if (position >= 0) {
				View child = listView.getChildAt(position);
				Logger2.info("app_share", "child Count " + listView.getChildCount());
				if (child != null) {
					AppViewHolder holder = (AppViewHolder) child.getTag();
					Logger2.info("app_share", "holder is " + holder);
					selectedNames.add(holder.imageView);
				}
			}
		}
	}

	/**
	 * getLaunchIntentForPackage returns null for a package with no launcher entry, and then
	 * nothing starts. An empty name is ignored.
	 */
	void launchApp(String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			Intent intentApp = null;
			try {
				PackageManager pm = getActivity().getPackageManager();
				intentApp = pm.getLaunchIntentForPackage(packageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (intentApp != null) {
				startActivity(intentApp);
			}
		}
	}

	/**
	 * Sorting uses AppNameComparator; an empty list is left as is.
	 */
	void sortApps(List list) {
		if (!list.isEmpty()) {
			Collections.sort(list, new AppNameComparator(this));
		}
	}

	/**
	 * Clears all checks and resets the checked count before redrawing. showList then reports the
	 * new count.
	 */
	void refreshList(int currentIndex) {
		Logger2.info("app_share", "@setAdapter ");
		if (adapter != null) {
			adapter.clearChecked();
			adapter.notifyDataSetChanged();
			adapter.setCheckedCount(0);
		}
		showList(currentIndex);
	}

	/**
	 * Asks the system to uninstall through ACTION_DELETE with a package: URI. If no activity
	 * handles that intent, a toast tells the user.
	 */
	void uninstallApp(String packageName) {
		Uri packageUri = Uri.parse("package:" + packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
		try
		{
			startActivity(uninstallIntent);
		} catch (ActivityNotFoundException e)
		{
			Logger2.error("app_share", "uninstall app failure " + e);
			Toast.makeText(context, R.string.app_uninstall_failure, Toast.LENGTH_SHORT).show();
		}
	}

	private void initViews() {
		progressLayout = (LinearLayout) rootView.findViewById(R.id.progressLayout);
		listLayout = (LinearLayout) rootView.findViewById(R.id.listLayout);
		emptyText = (TextView) rootView.findViewById(R.id.empty_text);
		emptyText.setText(R.string.empty_app);
		gridView = (GridView) rootView.findViewById(R.id.gridView);
		gridView.setOnItemClickListener(AppFragment.this);
		gridView.setOnItemLongClickListener(AppFragment.this);
		progressLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.VISIBLE);
	}

	public void resumeIconLoading() {
		if (iconLoader != null) {
			iconLoader.resume();
		}
	}

	/**
	 * A null intent is ignored. An added package is looked up and appended through addPackage, so
	 * it lands at the end of the list without sorting.
	 */
	public void onPackageChanged(Intent intent) {
		if (intent != null) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				// skip the "package:" prefix of the data string
				String packageName = intent.getDataString().substring(8);
				Logger2.info("app_share", "-----packageName----------" + packageName);
				try {
					PackageManager pm = getActivity().getPackageManager();
					PackageInfo info = pm.getPackageInfo(packageName, 0);
					addPackage(pm, info);
					handler.sendEmptyMessage(3);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}

			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				// Removes the first entry whose label, which holds the package name, matches.
				// Breaking right after the removal stops iterating over the changed list.
				String packageName = intent.getDataString().substring(8);
				Logger2.info("app_share", "uninstalled PkgName is " + packageName);
				for (Object item : appList) {
					AppInfo appInfo = (AppInfo) item;
					if (appInfo.label.equals(packageName)) {
						appList.remove(appInfo);
						handler.sendEmptyMessage(3);
						break;
					}
				}
			}
		}
	}

	public void pauseIconLoading() {
		if (iconLoader != null) {
			iconLoader.pause();
		}
	}

	public List getSelectedNames() {
		return selectedNames;
	}

	public void startLoading() {
		// Runs AppShareJsonTask with 0 as its only argument.
		new AppShareJsonTask(this).execute(new Integer[] { 0 });
	}

	/**
	 * The host must be a ConnectFriendFragmentActivity, or the cast fails. The count stays zero
	 * until the adapter exists.
	 */
	public void updateCount() {
		int count = 0;
		if (adapter != null) {
			count = adapter.getCheckedCount();
		}
		count += 0;
		((ConnectFriendFragmentActivity) getActivity()).onSelectedCountChanged("app", count);
	}

	public int getCount() {
		int count = 0;
		if (adapter != null) {
			count = adapter.getCheckedCount();
		}
		return count;
	}

	/**
	 * Unlike refreshList, this resets the checks without calling showList.
	 */
	public void refresh() {
		if (adapter != null) {
			adapter.clearChecked();
			adapter.notifyDataSetChanged();
			adapter.setCheckedCount(0);
		}
		updateCount();
	}

	/**
	 * Empties the list before the new AppLoadThread starts, so a rescan does not keep old entries.
	 */
	public void startScan() {
		if (appList.size() > 0) {
			appList.clear();
		}
		scanTask = new AppLoadThread(AppFragment.this, handler);
		scanTask.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is inflated here rather than in onCreateView, and it is kept for the fragment's
		// lifetime. The view pager is passed only for layout parameters, with attach set to false.
		rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_apps, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
		context = getActivity();
		if (iconLoader == null) {
			iconLoader = new AppsIconLoader(context, R.drawable.default_app_icon);
		}
		initViews();
		startScan();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view may have only one parent, so the kept view is detached from any earlier container
		// before it is returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeViewInLayout(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the scan thread if it is still running, then releases the icon loader.
		if (scanTask != null && !scanTask.isInterrupted()) {
			scanTask.interrupt();
		}
		iconLoader.release();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
		if (adapter != null) {
			adapter.toggleItem(index, (AppViewHolder) view.getTag());
		}
		updateCount();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int index, long id) {
		// A checked app is unchecked before its menu opens, and the count is updated.
		if (adapter != null && adapter.isChecked(index)) {
			adapter.toggleItem(index, (AppViewHolder) view.getTag());
			updateCount();
		}

		AppInfo appInfo = (AppInfo) appList.get(index);
		// For this app itself the menu offers only the view item; other apps also get launch and
		// uninstall.
		if (appInfo.label.equals(getActivity().getPackageName())) {
			new AndouDialog(context).addTitle(R.string.app_menu_title).addItems(new int[] { R.string.app_menu_view }, new AppShareSheetListener(this, index)).addButtons(new int[] { R.string.app_menu_cancel }, (OnActionSheetButtonClick) null).show();
		} else {
			new AndouDialog(context).addTitle(R.string.app_menu_title).addItems(new int[] { R.string.app_menu_view, R.string.app_menu_launch, R.string.app_menu_uninstall }, new AppItemSheetListener(this, index)).addButtons(new int[] { R.string.app_menu_cancel },
					(OnActionSheetButtonClick) null).show();
		}
		// consumed, so no item click re-selects the app after the menu opens
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AppFragment");
		// Icon loading pauses while the page is hidden and resumes with it.
		iconLoader.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AppFragment");
		iconLoader.resume();
	}

}
