/*
 * Background thread that resolves package names queued in an AppsIconLoader into application
 * icons. requestIcons lazily binds a Handler to this thread's looper and posts message 0;
 * handleMessage then drains the pending names into the loader's cacheIcon and sends message 2 to
 * the loader's handler. The thread has to be started first, since getLooper returns null for a
 * thread that is not alive.
 */
package cn.renvovio.messenger.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

/**
 * 从package获取应用的icon
 * 
 */
class AppIconThread extends HandlerThread implements Handler.Callback {
	private final ArrayList pendingPackages = new ArrayList();

	final AppsIconLoader iconLoader;

	private Handler handler;

	private PackageManager packageManager;
	private  final Context context;

	public AppIconThread(AppsIconLoader loader, Context context) {
		super("AppsIconLoader");
		this.iconLoader = loader;
		this.context = context;
		packageManager = context.getPackageManager();
	}

	/**
	 * 载入icon
	 */
	private void loadPendingIcons() {
		iconLoader.collectPendingUrls(pendingPackages);
		int count = pendingPackages.size();
		if (count == 0) {
			return;
		}

		for (int i = 0; i < count; i++) {
			// Always reads the head of the list, because each pass removes the name it just read.
			String uri = (String) pendingPackages.get(0);
			try {
				Drawable drawable = loadAppIcon(uri);// 通过包名获取drawable
				iconLoader.cacheIcon(uri, drawable);// 缓存
				pendingPackages.remove(uri);
			} catch (Exception e) {
				pendingPackages.remove(uri);
				e.printStackTrace();
			}

		}
		// 遍历未处理的内容
		int size = pendingPackages.size();
		// Names still listed after the loop are cached with a null icon.
		for (int i = 0; i < size; i++) {
			iconLoader.cacheIcon((String) pendingPackages.get(i), null);// 缓存
		}
	}

	/**
	 * 获取Drawable资源
	 */
	public Drawable loadAppIcon(String id) {Drawable d = null;

		// A missing package or a failed load yields null; an OutOfMemoryError also yields null
		// after requesting a collection.
		try {
			d = packageManager.getPackageInfo(id, 0).applicationInfo.loadIcon(packageManager);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError er) {
			System.gc();
		}
		return d;
	}

	public void requestIcons() {
		if (handler == null) {
			handler = new Handler(getLooper(), this);
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	public boolean handleMessage(Message msg) {
		loadPendingIcons();
		iconLoader.handler.sendEmptyMessage(2);
		return true;
	}

}
