/*
 * A fragment that lets the user browse device storage in two ways: a directory browser rooted at
 * an internal or external volume, and category lists (video, office, ebook, APK, archive, large
 * files) filled by a recursive scan that runs on a background thread. onCreate inflates the layout
 * once, binds the views, resolves the storage roots and starts the category scan. onCreateView
 * only hands back that single view. Every change of directory goes through setCurrentPath, which
 * empties the browser list and queues a PathScanTask on a single-thread executor. The path bar
 * shows paths with the storage root replaced by a storage label, and getRealPath maps them back;
 * currentCategory 0 selects the internal label and any other value the external one.
 */
package cn.renvovio.messenger;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renvovio.XenderApplication;
import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.FileUtil;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.TransferListener;
import cn.renvovio.messenger.view.AndouDialog;
import cn.renvovio.messenger.view.AndouDialog.OnActionSheetButtonClick;
import cn.renvovio.messenger.view.PhotoOnSdcardLoader;
import cn.renvovio.messenger.view.SharedFileBrowser;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Registered as the listener of both the file browser and the path gallery in bindViews and
 * setListeners, so their callbacks arrive in onResult, onStatus and onError.
 */
public class SDCardFragment extends Fragment implements TransferListener, OnStringResult{
	
	private LinearLayout categoryLayout;
	private LinearLayout browserLayout;
	ListView fileListView;
	private LinearLayout pathListLayout;
	private TextView switchButton;
	private TextView titleText;
	PathGallery pathGallery;
	private TextView displayPathText;
	private ImageView toggleIcon;
	SDCardFileAdapter rootAdapter;
	SDCardFileAdapter ebookAdapter;
	SDCardFileAdapter archiveAdapter;
	SDCardFileAdapter apkAdapter;
	SDCardFileAdapter videoAdapter;
	SDCardFileAdapter largeFileAdapter;
	SDCardFileAdapter officeAdapter;
	PhotoOnSdcardLoader thumbnailLoader;
	XenderApplication app;
	ExecutorService executor;
	FrameLayout loadingContainer;
	SharedFileBrowser fileBrowser;
	ProgressBar progressBar;
	private TextView emptyBrowserText;
	private View pathMenuView;
	private LinearLayout rootLayout;
	private LinearLayout browseLayout;
	private TextView internalStorageText;
	private TextView externalStorageText;
	private RelativeLayout internalButton;
	private RelativeLayout externalButton;
	private TextView emptyText;
	private View rootView;
	TextView internalTab;
	TextView externalTab;
	/**
	 * Directory the browser lists now; onResult and goToPath compare against it so that picking
	 * the same directory again does not start a new scan.
	 */
	String currentPath = "";
	/**
	 * Stays -1 until a storage root is opened; initStorageRoots uses 0 for the internal volume and
	 * 1 for the external one, and the display-path mapping and path menu read it.
	 */
	int currentCategory = -1;
	/**
	 * 0 shows the directory browser and 1 shows the category panel; see setLayoutMode.
	 */
	int tabIndex = 0;
	/**
	 * Handed to the file browser in bindViews and returned as is by getSelectedFiles.
	 */
	public List selectedFiles = new ArrayList();
	/**
	 * Makes initStorage resolve the storage roots only once; onCreate sets it to true again just
	 * before calling initStorage.
	 */
	private boolean needsInit = true;
	/**
	 * Mount paths of the two volumes, left empty until initStorageRoots finds them; goToPath uses
	 * them as prefixes to choose the browser root.
	 */
	String externalPath="";
	String internalPath="";
	/**
	 * A tabIndex other than 0 or 1 leaves both layouts as they are.
	 */
	void setLayoutMode(final int tabIndex)
	{
		switch(tabIndex)
		{
			case 0:
				SDCardFragment.this.categoryLayout.setVisibility(View.GONE);
				SDCardFragment.this.browserLayout.setVisibility(View.VISIBLE);
				break;
			case 1:
				SDCardFragment.this.categoryLayout.setVisibility(View.VISIBLE);
				SDCardFragment.this.browserLayout.setVisibility(View.GONE);
				break;
		}
	}
	
	/**
	 * Entries that are null or not directories are ignored. The entry's name is compared with each
	 * localized category title, so a name that matches none of them only shows the path bar and
	 * the title. Each category adapter is built the first time its category is opened, wraps the
	 * list that the scan fills, and also serves as the item click listener.
	 */
	void showCategory(FileEntry category) {
		if (category == null || !category.isDirectory)
			return;

		pathListLayout.setVisibility(View.VISIBLE);
		titleText.setText(category.name);
		if (getString(R.string.category_video).equals(category.name)) {
			if (videoAdapter == null) {
				videoAdapter = new SDCardFileAdapter(this, videoFiles);
			}
			fileListView.setAdapter(videoAdapter);
			fileListView.setOnItemClickListener(videoAdapter);
			emptyText.setText(R.string.no_video);
			// The empty text gets the category's own message and icon because it is the list's
			// empty view (see bindViews).
			emptyText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.iconsmall02), null, null);
		} else if (getString(R.string.category_office).equals(category.name)) {
			if (officeAdapter == null) {
				officeAdapter = new SDCardFileAdapter(this, officeFiles);
			}
			fileListView.setAdapter(officeAdapter);
			fileListView.setOnItemClickListener(officeAdapter);
			emptyText.setText(R.string.no_office);
			emptyText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.iconsmall06), null, null);
		} else if (getString(R.string.category_ebook).equals(category.name)) {
			if (ebookAdapter == null) {
				ebookAdapter = new SDCardFileAdapter(this, ebookFiles);
			}
			fileListView.setAdapter(ebookAdapter);
			fileListView.setOnItemClickListener(ebookAdapter);
			emptyText.setText(R.string.no_ebook);
			emptyText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.iconsmall01), null, null);
		} else if (getString(R.string.category_apk).equals(category.name)) {
			if (apkAdapter == null) {
				apkAdapter = new SDCardFileAdapter(this, apkFiles);
			}
			fileListView.setAdapter(apkAdapter);
			fileListView.setOnItemClickListener(apkAdapter);
			emptyText.setText(R.string.no_apk);
			emptyText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.iconsmall09), null, null);
		} else if (getString(R.string.category_zip).equals(category.name)) {
			if (archiveAdapter == null) {
				archiveAdapter = new SDCardFileAdapter(this, archiveFiles);
			}
			fileListView.setAdapter(archiveAdapter);
			fileListView.setOnItemClickListener(archiveAdapter);
			emptyText.setText(R.string.no_zip);
			emptyText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.iconsmall05), null, null);
		} else if (getString(R.string.category_large).equals(category.name)) {
			if (largeFileAdapter == null) {
				largeFileAdapter = new SDCardFileAdapter(this, largeFiles);
			}
			fileListView.setAdapter(largeFileAdapter);
			fileListView.setOnItemClickListener(largeFileAdapter);
			emptyText.setText(R.string.no_large);
			emptyText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.iconsmall04), null, null);
		}
	}

	/**
	 * Read once, when the fragment is constructed; it is the scan root when the application has no
	 * storage base, and the browser root when no volumes are reported.
	 */
	private final String externalStorageRoot = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * One directory-flagged entry per string in R.array.categories, shown as the top-level list.
	 */
	private ArrayList rootItems = new ArrayList();
	/**
	 * Filled by collectFiles and emptied by clearCategories. A file can be in largeFiles and also
	 * in one of the extension lists.
	 */
	ArrayList officeFiles = new ArrayList();
	ArrayList ebookFiles = new ArrayList();
	ArrayList archiveFiles = new ArrayList();
	ArrayList apkFiles = new ArrayList();
	ArrayList videoFiles = new ArrayList();
	ArrayList largeFiles = new ArrayList();

	private boolean loaded = true;
	Handler handler = new SDCardHandler(this);

	/**
	 * Lower-case extensions without the dot. collectFiles tests the groups in order (ebook,
	 * office, archive, APK, video), so each extension puts a file in at most one of these lists.
	 */
	private String[] ebookExtensions = { "txt", "pdf", "chm", "ebk", "ebk1",
			"ebk2", "epub", "umd" };
	private String[] officeExtensions = { "doc", "docx", "ppt", "xls", "pptx",
			"xlsx", "wps" };
	private String[] archiveExtensions = { "zip", "rar", "7z", "iso" };
	private String[] apkExtensions = { "apk" };
	private String[] videoExtensions = { "avi", "rm", "wmv", "mov", "3gp",
			"mp4", "asf", "mkv", "flv", "rmvb", "mpg" };

	/**
	 * Walks the tree depth first. Hidden files and hidden directories are skipped along with
	 * everything under them, and a directory whose listFiles returns null is passed over without
	 * an error.
	 */
	void collectFiles(File rootdir) {
		File files[] = rootdir.listFiles();
		if (files != null) {

			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file == null || file.isHidden()) {
					continue;
				}

				if (file.isDirectory()) {
					collectFiles(file);
				} else {
					FileEntry entry = new FileEntry(this);
					entry.name = file.getName();
					entry.path = file.getAbsolutePath();
					entry.size = file.length();
					entry.modifiedTime = file.lastModified();
					entry.isDirectory = false;
					// The integer division rounds down, so 52,428,800 bytes counts as 50 and is
					// added, while 52,428,799 bytes counts as 49 and is not.
					if (file.length() / 1024 / 1024 >= 50) {
						largeFiles.add(entry);
					}

					String filename = file.getName().toLowerCase();
					// A name with no dot gets no extension category. For "a.tar.gz" the extension
					// is "gz", which is in no list.
					int index = filename.lastIndexOf('.');
					if (index != -1) {
						String extension = filename.substring(index + 1);
						if (containsExtension(ebookExtensions, extension)) {
							// Ebook-type files under 1024 bytes are left out; a 900-byte .txt file
							// is not listed.
							if (file.length() >= 1 * 1024) {
								ebookFiles.add(entry);
							}
						} else if (containsExtension(officeExtensions,
								extension)) {
							officeFiles.add(entry);
						} else if (containsExtension(archiveExtensions,
								extension)) {
							archiveFiles.add(entry);
						} else if (containsExtension(apkExtensions, extension)) {
							apkFiles.add(entry);
						} else if (containsExtension(videoExtensions, extension)) {
							videoFiles.add(entry);
						}
					}
				}
			}
		}

	}

	/**
	 * Sorts in place with NameComparator; an empty list is left alone.
	 */
	void sortList(ArrayList list) {
		if (!list.isEmpty()) {
			Collections.sort(list, new NameComparator(this));
		}
	}

	/**
	 * One listener serves both storage buttons (see setListeners).
	 */
	private View.OnClickListener storageClickListener =new ViewModeClickListener(this);
	
	/**
	 * Exact, case-sensitive linear search; collectFiles lower-cases the extension before calling
	 * it.
	 */
	private boolean containsExtension(String[] extensions, String extension) {

		boolean result = false;
		for (int i = 0; i < extensions.length; i++) {
			if (extensions[i].equals(extension)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * The pulldown icon is shown while the menu is open and the pullup icon while it is closed.
	 */
	void setPanelVisible(boolean visible) {
		pathMenuView.setVisibility(visible ? View.VISIBLE : View.GONE);
		this.toggleIcon
				.setImageResource(visible ? R.drawable.nav_pulldown
						: R.drawable.nav_pullup);
	}

	/**
	 * Gate for setCurrentPath: while it is false, calls are ignored. In the code shown it is only
	 * ever cleared, inside setCurrentPath.
	 */
	boolean isChangingPath = true;
	/**
	 * An empty path does nothing. currentCategory and the browser root are set before
	 * getDisplayPath runs, because that method takes both the label choice and the prefix length
	 * from them.
	 */
	final void initFileBrowser(String path, int category) {
		if (!TextUtils.isEmpty(path)) {
			Logger2.info("sdcard_share", "initFileBrowser-path-" + path
					+ "----category="+category);
			currentCategory = category;
			rootLayout.setVisibility(View.GONE);
			browseLayout.setVisibility(View.VISIBLE);
			fileBrowser.setRootPath(path);
			this.displayPathText.setText(getDisplayPath(path));
			setCurrentPath(path);
		}
	}

	// Replaces the storage root of a path with the storage's display name.
	final String getDisplayPath(String path) {
		if (!TextUtils.isEmpty(path)) {
			String rootPath = getRootPath();
			Logger2.info("sdcard_share", "getDisplayPath=1==_currentPath="
					+ rootPath);
			Logger2.info("sdcard_share", "getDisplayPath=1==exteranl_path="
					+ externalPath+"---internal_path--"+internalPath);
			// Example: root "/storage/emulated/0" and path "/storage/emulated/0/DCIM" give subPath
			// "/DCIM", which is shown after the internal or external label.
			int length = rootPath.length();
			Logger2.info("sdcard_share", "getDisplayPath=2="+path+"=_currentPath=" + rootPath+"---length="+length);
			String subPath = null;
			try {
				// The prefix is cut by length and not checked; if the path is shorter than the
				// root, substring throws and the path is returned unchanged.
				subPath = path.substring(length);
			} catch (Exception e) {
				e.printStackTrace();
				return path;
			}
			
			String internalSD = internalStorageText.getText().toString();
			String externalSD = externalStorageText.getText().toString();
			Logger2.info("sdcard_share", "getDisplayPath==" + path
					+"---current_path_category="+currentCategory+"==after="+subPath);
			Logger2.info("sdcard_share", "internalSD==" + internalSD+"---externalSD="+externalSD);

			if(currentCategory==0)
			{
				path = internalSD + subPath;
			}
			else
				path = externalSD + subPath;
		}
		return path;
	}
	/**
	 * Colors internalTab as pressed and externalTab as normal, then sets tabIndex to 1, which
	 * shows the category panel.
	 */
	private void selectExternalTab()
	{
		internalTab.setTextColor(getResources().getColor(R.color.tab_bar_text_color_pressed));
		externalTab.setTextColor(getResources()
				.getColor(R.color.tab_bar_text_color_normal));
		tabIndex = 1;
		setLayoutMode(tabIndex);
	}
	// Maps a display path back to the file system path.
	private String getRealPath(String path) {
		String prefixName = externalStorageText.getText().toString();
		String internalSD = internalStorageText.getText().toString();
		Logger2.info("sdcard_share", "getRealPath=" + path+"--current_path_category="+currentCategory);
		Logger2.info("sdcard_share", "externalSd="+prefixName+"--internalSD="+internalSD);
		// The external label is the default prefix; currentCategory 0 switches it to the internal
		// label. Example: label "SD card" and path "SD card/Music" give getRootPath() + "/Music".
		// A path that does not start with the label is returned as it is.
		if(currentCategory==0)
			prefixName=internalSD;
		Logger2.info("sdcard_share", "displayPath="+path+"--perfixName="+prefixName);
		if (path.startsWith(prefixName)) {
			path = getRootPath() + path.substring(prefixName.length());
		}
		return path;
	}

	/**
	 * Must run after bindViews, because every view used here is assigned there.
	 */
	private void setListeners() {
		this.toggleIcon.setOnClickListener(new PathMenuToggleListener(this));
		pathGallery.setPathItemClickListener(this);
		internalButton.setOnClickListener(storageClickListener);
		externalButton.setOnClickListener(storageClickListener);
		switchButton.setOnClickListener(new ReloadClickListener(this));
	}

	/**
	 * Returns the string resource for the second action-sheet item: install for the APK MIME type,
	 * view for images, play for video or audio, and open otherwise or when the MIME type is empty.
	 */
	private int getFileIcon(String mimeType) {
		int resid=R.string.action_open;
		if(TextUtils.isEmpty(mimeType))
			return resid;
		if(mimeType.equals("application/vnd.android.package-archive"))
			resid=R.string.action_install;
		else if(mimeType.startsWith("image"))
			resid=R.string.action_view;
		else if(mimeType.startsWith("video"))
			resid=R.string.media_play;
		else if(mimeType.startsWith("audio"))
			resid=R.string.media_play;
			else
			resid=R.string.action_open;
		return resid;
	}

	/**
	 * The root list, and with it the category scan, loads only while rootItems is empty. API
	 * levels below 9 browse the primary external storage; newer ones ask for the mounted volumes.
	 */
	private void initStorage() {
		if (rootItems.size() == 0) {
			loadRootList();
		}

		if (!needsInit) {
			return;
		}

		this.needsInit = false;

		if (Build.VERSION.SDK_INT < 9) {
			externalStorageText.setText(R.string.sd_card);
			browseExternalStorage();
		} else {
			initStorageRoots();
		}
	}

	private void browseExternalStorage() {
		initFileBrowser(Environment.getExternalStorageDirectory()
				.getAbsolutePath(), 1);
	}

	/**
	 * The MIME type is looked up before the file is deleted. An empty path does nothing.
	 */
	final void deleteFromMediaStore(String path) {
		
			if (!TextUtils.isEmpty(path)) {
				String mimeType = FileUtil.getMimeType(getActivity(), new File(path));
				FileUtil.deleteFile(getActivity(), new File(path));
				if (!TextUtils.isEmpty(mimeType)) {
					// In a LIKE pattern, '%' and '_' are wildcards, so they are escaped with '\'
					// and the stored path is matched literally.
					path=path.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
					// Only image, audio and video files lose their media-index rows; files of
					// other types are only deleted on disk.
					if (mimeType.startsWith("image")) {
						getActivity()
								.getContentResolver()
								.delete(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"_data like ? escape '\\'",
										new String[] { path });
					} else if (mimeType.startsWith("audio")) {
						getActivity()
								.getContentResolver()
								.delete(
										MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
										"_data like ? escape '\\'",
										new String[] { path });
					} else if (mimeType.startsWith("video")) {
						getActivity()
								.getContentResolver()
								.delete(
										MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
										"_data like ? escape '\\'",
										new String[] { path });
					}
				}
			}
		
	}

	/**
	 * volumeMap maps a mount path to whether it is external. With one volume, the path toggle is
	 * hidden and the browser opens on that volume. With two or more, only the first two entries
	 * are recorded. A null or empty map falls through to the default labels at the end.
	 */
	private void initStorageRoots() {
		Map volumeMap = CommonUtils.getVolumes(getActivity());

if (volumeMap != null && volumeMap.size() > 0) {
	int size = volumeMap.size();
	
switch (size) 
{
	//如果只有一个存储。则不显示外置和内置的标题
	case 1:
		toggleIcon.setVisibility(View.GONE);
		Set volumes = volumeMap.entrySet();
		Iterator it = volumes.iterator();
		
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String path = (String) entry.getKey();
			// The value is unboxed, so a null flag in the map would throw here.
			boolean isExternal = (Boolean) entry.getValue();
			if(isExternal){
				externalPath = path;
				this.externalStorageText.setText(R.string.sd_card);
				this.initFileBrowser(path,1);
			}else{
				internalPath = path;
				this.internalStorageText.setText(R.string.memory_card);
				this.initFileBrowser(path,0);
			}
		}

		break;

	default:
		toggleIcon.setVisibility(View.VISIBLE);
		//这里既有内置又有外置，这里只取前两个。
		Set volumeMapSet = volumeMap.entrySet();
		Iterator volumeMapIter = volumeMapSet.iterator();
		int count = 0;//只迭代前两个
		while (volumeMapIter.hasNext()) {
			Map.Entry entry = (Map.Entry) volumeMapIter.next();
			if (count > 1)
				break;
			count++;
			String path = (String) entry.getKey();
			boolean isExternal = (Boolean) entry.getValue();
			if (isExternal) {
				externalPath = path;
				this.externalStorageText.setText(R.string.sd_card);
			}else{
				internalPath = path;
				this.internalStorageText.setText(R.string.memory_card);
			}
		}
		// The browser opens only if the application's storage base equals one of the recorded
		// paths, ignoring case; otherwise this branch does not call initFileBrowser.
		String storageBase = app.getStorageBase();
		if (!TextUtils.isEmpty(storageBase)&&storageBase.equalsIgnoreCase(externalPath)) {
			this.initFileBrowser(externalPath, 1);
		}
		else if(!TextUtils.isEmpty(storageBase)&&storageBase.equalsIgnoreCase(internalPath))
		{
			this.initFileBrowser(internalPath, 0);
		}
		// The storage labels can be clicked only when two or more volumes exist.
		this.internalStorageText.setOnClickListener(new InternalStorageClickListener(this));
		this.externalStorageText.setOnClickListener(new ExternalStorageClickListener(this));

		break;
		
		
	}
	return;
}
		// No volumes were reported: both labels get their defaults and the browser opens on the
		// primary external storage with category 0.
		this.internalStorageText.setText(R.string.memory_card);
		this.externalStorageText.setText(R.string.sd_card);
		this.initFileBrowser(externalStorageRoot,0);
		return;
	}

	/**
	 * Looks up every view in rootView; it has to run before initStorage and setListeners, which
	 * use these fields.
	 */
	private void bindViews() {
		pathListLayout = (LinearLayout) rootView.findViewById(R.id.path_list_layout);
		toggleIcon = (ImageView) rootView.findViewById(R.id.toggle_icon);
		pathGallery = (PathGallery) rootView.findViewById(R.id.path_gallery);
		displayPathText = (TextView) rootView.findViewById(R.id.display_path);
		switchButton = (TextView) rootView.findViewById(R.id.switch_button);
		titleText = (TextView) rootView.findViewById(R.id.sd_title);
		internalButton = (RelativeLayout) rootView.findViewById(R.id.internal);
		externalButton = (RelativeLayout) rootView.findViewById(R.id.external);
		categoryLayout = (LinearLayout) rootView.findViewById(R.id.category_layout);
		browserLayout = (LinearLayout) rootView.findViewById(R.id.browser_layout);
		emptyText = (TextView) rootView.findViewById(R.id.sd_empty_text);
		fileListView = (ListView) rootView.findViewById(R.id.file_list_view);
		// When a category list has no entries, emptyText is shown in its place.
		fileListView.setEmptyView(emptyText);
		externalTab = (TextView) rootView.findViewById(R.id.external_tab);
		internalTab = (TextView) rootView.findViewById(R.id.internal_tab);
		rootLayout = (LinearLayout) rootView.findViewById(R.id.root_layout);
		browseLayout = (LinearLayout) rootView.findViewById(R.id.browse_layout);
		internalStorageText = (TextView) rootView.findViewById(R.id.internal_storage_text);
		externalStorageText = (TextView) rootView.findViewById(R.id.external_storage_text);
		fileBrowser = (SharedFileBrowser) rootView.findViewById(R.id.file_browser);
		fileBrowser.setOnFileBrowserListener(this);
		fileBrowser.setSelectedViews(selectedFiles);
		emptyBrowserText = (TextView) rootView.findViewById(R.id.empty_browser_text);
		fileBrowser.setEmptyView(emptyBrowserText);
		progressBar = (ProgressBar) rootView.findViewById(R.id.sd_progress_bar);
		loadingContainer = (FrameLayout) rootView.findViewById(R.id.loading_container);
		pathMenuView = rootView.findViewById(R.id.path_menu);
	}

	/**
	 * The file browser keeps the root path; the fragment stores no copy of it.
	 */
	final String getRootPath() {
		return fileBrowser.getRootPath();
	}

	/**
	 * Hides the path bar because the root level lists categories, not a directory. The adapter is
	 * created once over rootItems.
	 */
	final void showRootList() {
		
		if (rootAdapter == null) {
			rootAdapter = new SDCardFileAdapter(this,rootItems);
		}
		pathListLayout.setVisibility(View.GONE);
		fileListView.setAdapter(rootAdapter);
		fileListView.setOnItemClickListener(rootAdapter);
	}

	/**
	 * Entries are flagged as directories so that showCategory accepts them. The list is shown at
	 * once, and the scan fills the category lists afterwards.
	 */
	private void loadRootList() {
		
		String[] categories = getResources().getStringArray(R.array.categories);
		for (int i = 0; i < categories.length; i++) {
			FileEntry entry = new FileEntry(this);
			entry.name = categories[i];
			entry.isDirectory = true;
			rootItems.add(entry);
		}
		Logger2.info("sdcard_share", "rootlist size "+rootItems.size());
		showRootList();
		startScan();
	}

	/**
	 * Scans from the application's storage base, or from the primary external storage when that is
	 * empty. Each call starts a new plain thread.
	 */
	private void startScan() {
		String rootpath = ((XenderApplication) getActivity().getApplication())
				.getStorageBase();
		if (TextUtils.isEmpty(rootpath)) {
			rootpath = externalStorageRoot;
		}
		new Thread(new SdCardScanTask(this,rootpath)).start();
	}

	/**
	 * Empties every category list but leaves rootItems untouched.
	 */
	final void clearCategories() {
		officeFiles.clear();
		ebookFiles.clear();
		archiveFiles.clear();
		apkFiles.clear();
		videoFiles.clear();
		largeFiles.clear();
	}

	/**
	 * Orders videos with DateComparator rather than by name; an empty list is skipped.
	 */
	final void sortVideos() {
		if (!videoFiles.isEmpty()) {
			Collections.sort(videoFiles, new DateComparator(this));
		}
	}

	/**
	 * Makes the same loader calls as onResume; the null checks cover calls that arrive before
	 * onCreate has bound the views.
	 */
	public void onPageVisible() {
		if (fileBrowser != null)
			fileBrowser.pauseLoader();
		if (thumbnailLoader != null)
			this.thumbnailLoader.resume();
	}

	/**
	 * The gallery reports display paths, so the path is mapped back to a real one first, and a
	 * rescan happens only when it differs from currentPath.
	 */
	@Override
	public void onResult(String path) {
		String realPath = getRealPath(path);
		
		Logger2.info("sdcard_share", "onPathItemClickListener  paramString="+path+"--mCurrentPath="+currentPath+"--str="+realPath);
		if (!currentPath.equals(realPath)) {
			setCurrentPath(realPath);
		}
	}

	/**
	 * Builds an action sheet with share, a MIME-dependent action and delete.
	 * SdCardShareActionListener receives the position, MIME type, file and path; the cancel button
	 * has no listener.
	 */
	@Override
	public void onStatus(String path, int position) {
		File file = new File(path);
		String filetype = FileUtil.getMimeType(getActivity(), file);
		AndouDialog actionSheet = new AndouDialog(getActivity());
		actionSheet.addTitle(R.string.tips).addItems(
				new int[] { R.string.share_file, 
						getFileIcon(filetype), 
						R.string.delete_file },
				new SdCardShareActionListener(this,position,filetype,file,path)).addButtons(new int[] { R.string.cancel },
				(OnActionSheetButtonClick) null).show();
	}

	/**
	 * Makes the same loader calls as onPause, with null checks for use before onCreate.
	 */
	public void onPageHidden() {
		if (this.fileBrowser != null)
			fileBrowser.resumeLoader();
		if (thumbnailLoader != null)
			this.thumbnailLoader.pause();
	}

	/**
	 * The path goes to setCurrentPath as it is; an empty path falls back to the browser root
	 * there.
	 */
	@Override
	public void onError(String path) {
		setCurrentPath(path);
	}

	public List getSelectedFiles() {
		return this.selectedFiles;
	}
	/**
	 * Switches to tab 0, the directory browser. The external prefix is tried first. Example:
	 * externalPath "/storage/sdcard1" and path "/storage/sdcard1/Download" set the root to
	 * externalPath and currentCategory to 1. A path under neither volume keeps the current root
	 * and category.
	 */
	public void goToPath(String path)
	{
		internalTab.setTextColor(getResources()
				.getColor(R.color.tab_bar_text_color_normal));
		externalTab.setTextColor(getResources().getColor(R.color.tab_bar_text_color_pressed));
		tabIndex = 0;
		setLayoutMode(tabIndex);
		Logger2.info("sdcard_share", "goToSpecifiedPath="+path+"---mCurrentPath="+currentPath);
		if(!currentPath.equals(path))
		{
			if (!TextUtils.isEmpty(externalPath)&&path.startsWith(externalPath)) {
				fileBrowser.setRootPath(externalPath);
				currentCategory = 1;
			}else if(!TextUtils.isEmpty(internalPath)&&path.startsWith(internalPath)){
				fileBrowser.setRootPath(internalPath);
				currentCategory  = 0;
			}
			setCurrentPath(path);
		}
	}
	/**
	 * Rebuilds the two menu rows each time it opens, with the current storage first:
	 * currentCategory 1 puts the external row first, and any other value puts the internal row
	 * first. Each row is tagged with its mount path for pathButtonListener.
	 */
	protected void togglePathMenu() {
		if (pathMenuView.getVisibility() == View.VISIBLE) {
			setPanelVisible(false);
		} else {
			LinearLayout pathViewLayout = (LinearLayout) this.pathMenuView
					.findViewById(R.id.path_view_layout);
			pathViewLayout.removeAllViews();
			// j picks the row: 1 for external, 0 for internal. It flips after each of the two
			// passes.
			int j = currentCategory == 1 ? 1 : 0;
			for(int k =0;k<2;k++) {
				View conentView = LayoutInflater.from(getActivity()).inflate(R.layout.path_menu_item, null);
				TextView internal_portable_sd = (TextView)conentView.findViewById(R.id.mem_card_text_view);
				internal_portable_sd.setText((j!=0?this.externalStorageText.getText().toString():this.internalStorageText.getText().toString()));
				conentView.setOnClickListener(pathButtonListener);
				conentView.setTag(j!=0?externalPath:internalPath);
				pathViewLayout.addView(conentView);
				if(j==0){
					j=1;
				}else{
					j=0;
				}
			}
			if (pathViewLayout.getChildCount() > 0)
				setPanelVisible(true);
		}
	}

	private View.OnClickListener pathButtonListener = new FileBrowserClickListener(this);

	/**
	 * Synchronized, so concurrent callers see the gate one at a time. The list is cleared and the
	 * adapter reset before the scan is queued so the old entries disappear at once. The executor
	 * is created on first use, and its single thread runs scans in the order they are submitted.
	 */
	public synchronized void setCurrentPath(String path) {
		if (isChangingPath) {
			isChangingPath = false;
			Logger2.info("sdcard_share", "setCurrentPath=" + path
					+ "--mCurrentPath=" + currentPath);
			if (TextUtils.isEmpty(path)) {
				path = getRootPath();
			}
			currentPath = path;
			if (this.executor == null) {
				this.executor = Executors.newSingleThreadExecutor();
			}
			// The progress bar is shown and the loading container hidden until the scan task
			// updates them.
			progressBar.setVisibility(View.VISIBLE);
			loadingContainer.setVisibility(View.GONE);
			fileBrowser.itemList.clear();
			fileBrowser.setAdapter();
			this.executor.execute(new PathScanTask(this, path));
		}
	}

	/**
	 * All view setup happens here rather than in onCreateView, which only reuses rootView.
	 * bindViews must come before initStorage, and initStorage before selectExternalTab and
	 * setListeners. Thumbnails are 48 dp square, converted to pixels.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_sdcard,
				(ViewGroup) getActivity().findViewById(R.id.main_fragment),
				false);
		app = (XenderApplication) getActivity().getApplication();
		thumbnailLoader = new PhotoOnSdcardLoader(getActivity(),
				R.drawable.file_app, 0);
		int size = CommonUtils.dpToPx(getActivity(), 48.0f);
		this.thumbnailLoader.setThumbnailSize(size, size);
		needsInit = true;
		bindViews();
		initStorage();
		selectExternalTab();
		setListeners();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// rootView is inflated once in onCreate and reused. A view can have only one parent, so
		// it is taken out of the parent left from an earlier onCreateView before it is returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeViewInLayout(rootView);
		}
		return rootView;
	}

	/**
	 * shutdownNow interrupts a running path scan and discards any queued ones. The category scan
	 * thread is not stopped here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		fileBrowser.requestLoad();
		thumbnailLoader.shutdown();
		if (this.executor != null)
			executor.shutdownNow();
	}

	/**
	 * Page tracking ends under the same page name that onResume starts with, so the two calls pair
	 * up.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SDCardFragment");
		fileBrowser.resumeLoader();
		thumbnailLoader.pause();
	}

	/**
	 * Starts page tracking and makes the loader calls in the reverse of onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SDCardFragment");
		fileBrowser.pauseLoader();
		thumbnailLoader.resume();
	}

}
