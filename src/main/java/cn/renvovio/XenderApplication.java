/*
 * Holds the storage layout the app uses: a root folder under a base path read from SettingsStore,
 * plus eight subfolders whose names come from CommonUtils.getCategoryName. onCreate registers the
 * push click handler and keeps the context. initialize must run after onCreate, because every name
 * lookup needs appContext; it first computes names and paths and then creates the folders.
 * switchUser saves a new base and repeats initialize, so the public path fields then point under
 * the new base.
 */
package cn.renvovio;

import android.app.Application;
import android.content.Context;

import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.SettingsStore;

import com.umeng.message.PushAgent;

import java.io.File;
import java.util.List;

/**
 * 全局的一些目录路径
 * 
 */
public class XenderApplication extends Application
{

	private PushAgent pushAgent;
	private Context appContext;

	public List fileList;
	private String storageBase;
	public String rootDirName;
	public String videoDirName;
	public String appDirName;
	public String backupDirName;
	public String photoDirName;
	public String docDirName;
	public String musicDirName;

	public String thumbDirName;

	public String cacheDirName;

	public String thumbDirPath;
	public String photoDirPath;
	public String docDirPath;
	public String musicDirPath;
	public String videoDirPath;

	public String backupDirPath;
	public String cacheDirPath;
	public String appDirPath;

	public File rootDir;
	public File legacyDir;
	/**
	 * Uses storageBase and the names set by initDirectoryNames, so it must run after that method.
	 * If a folder named after CommonUtils.getAppName already exists, it is renamed to the root
	 * instead of a new root being created.
	 */
	private void createDirectories()
	{
		rootDir = new File(storageBase, rootDirName);
		legacyDir = new File(storageBase, CommonUtils.getAppName());
		if (legacyDir.exists()) {
			legacyDir.renameTo(rootDir);
		} else if (!rootDir.exists()) {
			boolean ok = rootDir.mkdirs();
			Logger2.debug("xender_application", "Made " + rootDir + ": " + ok);
		}

		String[] dirs = new String[]
		{ videoDirName, appDirName, cacheDirName, photoDirName, docDirName, musicDirName,
				thumbDirName, backupDirName };
		// Creates only the subfolders that are missing; mkdirs also creates the root if it is
		// still absent.
		for (String dirname : dirs) {
			File dir = new File(rootDir, dirname);
			if (!dir.exists()) {
				boolean ok = dir.mkdirs();
				Logger2.debug("xender_application", "Made " + dir + ": " + ok);
			}
		}
	}

	public void initialize()
	{
		initDirectoryNames();
		createDirectories();
	}

	public void switchUser(String savePosition)
	{
		SettingsStore.setSavePosition(appContext, savePosition);
		initialize();
	}

	/**
	 * Index 0 supplies the root folder name and indexes 1 to 8 the subfolder names. Each path is
	 * base/root/name, so a base of /sdcard and a root X give /sdcard/X/<name> for every category.
	 */
	public void initDirectoryNames()
	{
		storageBase = getStorageBase();
		thumbDirName = CommonUtils.getCategoryName(appContext, 5);

		musicDirName = CommonUtils.getCategoryName(appContext, 1);
		docDirName = CommonUtils.getCategoryName(appContext, 3);
		photoDirName = CommonUtils.getCategoryName(appContext, 2);
		videoDirName = CommonUtils.getCategoryName(appContext, 4);
		backupDirName = CommonUtils.getCategoryName(appContext, 8);
		rootDirName = CommonUtils.getCategoryName(appContext, 0);
		appDirName = CommonUtils.getCategoryName(appContext, 7);
		cacheDirName = CommonUtils.getCategoryName(appContext, 6);

		thumbDirPath = storageBase + "/" + rootDirName + "/" + thumbDirName;

		photoDirPath = storageBase + "/" + rootDirName + "/" + photoDirName;
		docDirPath = storageBase + "/" + rootDirName + "/" + docDirName;
		musicDirPath = storageBase + "/" + rootDirName + "/" + musicDirName;
		videoDirPath = storageBase + "/" + rootDirName + "/" + videoDirName;

		backupDirPath = storageBase + "/" + rootDirName + "/" + backupDirName;
		cacheDirPath = storageBase + "/" + rootDirName + "/" + cacheDirName;
		appDirPath = storageBase + "/" + rootDirName + "/" + appDirName;
	}

	public String getStorageBase()
	{
		return SettingsStore.getSavePosition(appContext);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// appContext is assigned only here, so initDirectoryNames and getStorageBase need onCreate
		// to have run first.
		pushAgent = PushAgent.getInstance(this);
		appContext = this;
		
		Logger2.info("xender_application", "application oncreate----");
		// Create a NotificationClickHandler for this application.
		NotificationClickHandler notificationClickHandler = new NotificationClickHandler(this);

		// Assign the NotificationClickHandler to the PushAgent instance.
		pushAgent.setNotificationClickHandler(notificationClickHandler);

	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();

		Logger2.info("xender_application", "onTerminate----------");
	}

}
