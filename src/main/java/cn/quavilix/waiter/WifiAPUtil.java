/*
 * Reports the device's IPv4 address as a dotted string, whether it is hosting a hotspot or joined
 * to a Wi-Fi network. isAP and getWifiApState call hidden WifiManager methods by reflection.
 * getIpOnWifiAndAP either scans network interfaces through getLocalIp or decodes the connection's
 * packed address, and returns an empty string when neither gives one.
 */
package cn.quavilix.waiter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Wifi AP 判断
 */
public class WifiAPUtil {
	public final static String TAG = "wifiAP";
	public final static String ADM_APAP = "admAPAP";
	public static String apRomdamid = "";

	/**
	 * 是否开启AP模式
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAP(Context context) {
		WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		try {
			Method method = wifimanager.getClass().getMethod("isWifiApEnabled");

			// A missing method, denied access or null result is caught below, so any failure reads
			// as AP off.
			return (Boolean) method.invoke(wifimanager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取AP或WiFi下的IP
	 * 
	 * @param context
	 * @return
	 */
	public static String getIpOnWifiAndAP(Context context) {
		String hostIP = "";
		if (isAP(context)) {
			hostIP = getLocalIp(context);
		} else {
			try {

				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiinfo = wifiManager.getConnectionInfo();
				int ipAddress = wifiinfo.getIpAddress();
				Logger.i(TAG, "ip=" + ipAddress);
				ipAddress = wifiManager.getConnectionInfo().getIpAddress();
				hostIP = ipAddress == 0 ? "" : ((ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF));
			} catch (RuntimeException ex) {
				Logger.e(TAG, "IP SocketException (getLocalIPAddress) " + ex.toString());

			}
		}
		return hostIP;
	}

	/**
	 * 获取本设备IP
	 * 
	 * @param context
	 * @return
	 */
	public static String getLocalIp(Context context) {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!isReservedAddr(inetAddress, context)) {
						// Returns the first address, in enumeration order, that isReservedAddr
						// does not reject.
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Logger.e(TAG, ex.toString());

		}
		return "";
	}

	private static boolean isReservedAddr(InetAddress inetAddr, Context context) {
		if (inetAddr.isAnyLocalAddress() || inetAddr.isLinkLocalAddress() || inetAddr.isLoopbackAddress()) {
			return true;
		}

		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		int ipState = getWifiApState(wm);
		// Beyond wildcard, link-local and loopback, an address is rejected only when the AP state
		// is 13 or 3 and its text does not end in ".1"; any other state accepts it.
		boolean isIphone5 = ipState == 13 && !inetAddr.getHostAddress().endsWith(".1");
		boolean isNormal = ipState == 3 && !inetAddr.getHostAddress().endsWith(".1");
		return isIphone5 || isNormal;
	}

	public static int getWifiApState(WifiManager wm) {
		try {
			Method method = wm.getClass().getMethod("getWifiApState");
			return (Integer) method.invoke(wm);
		} catch (Exception e) {
			Logger.e(TAG, "Cannot get WiFi AP state" + e);
			// This value matches neither state that isReservedAddr tests, so a failure never
			// rejects an address.
			return -110;
		}
	}
}
