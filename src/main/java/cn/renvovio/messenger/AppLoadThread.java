/*
 * Loads the installed non-system packages on a background thread: each one goes to the fragment's
 * addPackage, the fragment's appList is then sorted, and message 2 is sent through the handler so
 * the UI side learns the list is complete.
 */
package cn.renvovio.messenger;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

class AppLoadThread extends Thread {
	final AppFragment fragment;
	Handler handler;

	public AppLoadThread(AppFragment appFragment, Handler handler) {
		this.fragment= appFragment;
		this.handler = handler;
	}

	public void run() {
		super.run();
		Looper.prepare();

		PackageManager pm = fragment.getActivity().getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo pkgInfo = packages.get(i);
			// A package counts as non-system when the FLAG_SYSTEM bit is clear in its flags, so
			// system apps are skipped.
			if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				fragment.addPackage(pm, pkgInfo);
			}
		}
		
		fragment.sortApps(fragment.appList);
		handler.sendEmptyMessage(2);
	}
}
