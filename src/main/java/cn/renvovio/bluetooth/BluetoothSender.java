/*
 * Builds a multi-file send intent that holds this app's installed package file, plus extra package
 * files for one channel, and launches it on a Bluetooth handler activity. shareApplication asks
 * the package manager for activities that accept the intent and keeps those whose process name
 * contains "bluetooth". It prefers two system package names and otherwise falls back to any match.
 * When nothing matches it throws ActivityNotFoundException, which ShareClickListener turns into a
 * toast.
 */
package cn.renvovio.bluetooth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BluetoothSender {
	
	public static void shareApplication(Activity act) {
			HashMap<String,ActivityInfo> appMap = null;
			PackageManager pm=act.getPackageManager();
			Logger2.info("ChannelTools", "sendApplicationByBluetooth--");
			Intent ConvertIntent=null;
			try {
				ApplicationInfo appInfo = act.getApplicationInfo();
				Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                ArrayList<Uri> uriArray = new ArrayList<Uri>();
				// sourceDir is the path of the installed package file, so the first shared item is
				// the app itself.
				uriArray.add(Uri.fromFile(new File(appInfo.sourceDir)) );
                addQihooApkUris(act,uriArray);
				shareIntent.putExtra(Intent.EXTRA_STREAM, uriArray);
				// A wildcard MIME type lets handlers of any file type resolve the intent.
				shareIntent.setType("*/*");
				ConvertIntent=shareIntent;
				List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
				appMap = new HashMap<String, ActivityInfo>();
				for(ResolveInfo info:resInfo){
					ActivityInfo actInfo = info.activityInfo;
					String pkg = actInfo.applicationInfo.processName;
					// Keys are process names, so if two activities share one process, only the
					// last one is kept.
					if(pkg.contains("bluetooth")){
						appMap.put(pkg, actInfo);
					}
				}
			} catch (Exception e) {
				Logger2.error("ChannelTools", e.toString());				
			}
			if (appMap.size() == 0 ) {
				throw new ActivityNotFoundException("not bluetooth application");
			}else{				
				ActivityInfo appInfo = appMap.get("com.android.bluetooth");

				if(appInfo == null){
					appInfo = appMap.get("com.mediatek.bluetooth");
				}
				// HashMap iteration order is not defined, so this fallback takes an arbitrary
				// Bluetooth handler.
				if(appInfo == null){
					for(ActivityInfo ainfo:appMap.values()){
						appInfo = ainfo;
						break;
					}	
				}
				if(appInfo == null){
					throw new ActivityNotFoundException("not bluetooth application");
				}
				// Setting the component sends the intent straight to the chosen activity, with no
				// chooser shown.
				ConvertIntent.setComponent(new ComponentName(appInfo.packageName, appInfo.name));
				act.startActivityForResult(ConvertIntent, 1706);
				Logger2.error("ChannelTools", "startActivityForResult-- ");
			}
	}
    /**
     * Does something only for channel "36", where it looks up two fixed package names. Each
     * installed one adds its package file. A missing one is skipped because NameNotFoundException
     * leaves packageInfo null.
     */
    private static void addQihooApkUris(Activity act, ArrayList<Uri> uriArray) {
        String channel = CommonUtils.getChannelOrEmpty(act);
        if(!"36".equals(channel)){
            return;
        }
        String[] qihooPackages = new String[]{
                "com.qihoo.appstore",
                "com.qihoo360.launcher"
        };
        PackageInfo packageInfo = null;
        for(int i=0;i<qihooPackages.length;i++){
            try {
                packageInfo = act.getPackageManager().getPackageInfo(qihooPackages[i], 0);
            } catch (PackageManager.NameNotFoundException e) {
                packageInfo = null;
            } finally{
                if(packageInfo!=null){
                    ApplicationInfo apkInfo = packageInfo.applicationInfo;
                    uriArray.add(Uri.fromFile(new File(apkInfo.sourceDir)) );
                }
            }
        }

    }
}
