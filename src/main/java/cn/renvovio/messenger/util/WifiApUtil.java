/*
 * Reflection and connectivity helpers for finding this device's IPv4 address on Wi-Fi or on its
 * own hotspot. getIpAddress picks the route. With the hotspot on, it scans network interfaces
 * through getLocalInetAddress and isIgnoredAddress. Otherwise it waits briefly for a Wi-Fi
 * connection and converts WifiManager's integer address. Failures are logged and turned into
 * defaults such as false, -110 or the empty string rather than thrown.
 */
package cn.renvovio.messenger.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class WifiApUtil {

	static public String localIp = "";

	static public int getWifiApState(WifiManager manager) {
		// -110 is returned when the getWifiApState method cannot be called, so callers see a state
		// that matches neither 13 nor 3.
		int state = -110;
		try {
			Method method = manager.getClass().getMethod("getWifiApState",
					new Class[0]);
			state = (Integer) method.invoke(manager, new Object[0]);
		} catch (Exception e) {
			Logger2.error("wifiAP", "Cannot get WiFi AP state" + e);
		}
		return state;
	}

	/**
	 * Replaces the last octet with 1, so a.b.c.d becomes a.b.c.1; any input that does not split
	 * into exactly four parts gives the empty string.
	 */
	public static String toSubnetGateway(String ip) {
		String parts[] = ip.split("\\.");
		if (parts == null || parts.length != 4)
			return "";

		return parts[0] + "." + parts[1] + "." + parts[2] + ".1";
	}

	public static boolean isWifiApEnabled(Context context) {
		boolean enabled = false;
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		try {
			Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
			enabled = ((Boolean) method.invoke(wifiManager)).booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return enabled;
	}

	static private boolean isIgnoredAddress(InetAddress inetaddress,
			Context context) {
		boolean ignored = false;

		// Null is not ignored here, but getLocalInetAddress still skips it because null fails the
		// Inet4Address check.
		if (inetaddress == null)
			ignored = false;
		else if ((inetaddress.isAnyLocalAddress())
				|| (inetaddress.isLinkLocalAddress())
				|| (inetaddress.isLoopbackAddress())) {
			ignored = true;
		} else {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// In states 13 and 3 only addresses ending in ".1" pass; any other state, including
			// the failure value -110, keeps every address that is not any-local, link-local or
			// loopback.
			int apState = getWifiApState(wifiManager);
			String hostAddress = inetaddress.getHostAddress();
			// An empty host address is kept.
			if (TextUtils.isEmpty(hostAddress)) {
				ignored = false;
			} else {
				// While the hotspot is on, only addresses ending in ".1" are kept
				if (apState == 13) {
					if (hostAddress.endsWith(".1")) {
						ignored = false;
					} else {
						ignored = true;
					}
				} else

				if (apState == 3) {
					if (hostAddress.endsWith(".1")) {
						ignored = false;
					} else {
						ignored = true;
					}
				}
			}
		}
		return ignored;
	}

	/**
	 * Checks the Wi-Fi network specifically rather than the active one, and logs the result before
	 * returning it.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		Logger2.debug("wifiAP",
				"activeNetInfo=" + activeNetInfo + "-----NetworkInfo isConnected="
						+ (activeNetInfo != null && activeNetInfo.isConnected()));
		if (activeNetInfo != null && activeNetInfo.isConnected()) {

			return true;
		} else {
			return false;
		}
	}

    /**
     * With the hotspot on, the interface scan answers directly. Otherwise Wi-Fi must be connected,
     * with one recheck after 100 ms; an interruption during that wait returns "".
     */
    public static String getIpAddress(Context context) {
        if (isWifiApEnabled(context)) {
            return WifiApUtil.getLocalInetAddress(context);
        }

        boolean wifiConnected = isWifiConnected(context);
        if (!wifiConnected) {
            try {
                Thread.sleep(100);
                wifiConnected = isWifiConnected(context);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return "";
            }
        }
        if (!wifiConnected) {
            return "";
        }
        try {
        	
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            int ip=wifiManager.getConnectionInfo().getIpAddress();
            Logger2.debug("wifiAP","ip="+ip);
            // An address of 0 means none is assigned yet. The loop polls up to 10 more times, 50
            // ms apart (about 500 ms at most), and gives "" if the address stays 0.
            if (ip==0) {
                // Retry up to 10 times while the address is not yet assigned
                int count=0;
                do {
                    if (count>=10) break;
                    count++;
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ip=wifiManager.getConnectionInfo().getIpAddress();
                } while (ip==0);
                
            }
            if (ip==0){
                return "";
            }else{
                String address=(ip & 0xff)+"."+((ip >> 8) & 0xff)+"."+((ip >> 16) & 0xff)+"."+(ip >> 24 & 0xff );
                return address;
            }
        } catch (RuntimeException e) {
            Logger2.error("wifiAP", "IP SocketException (getLocalIPAddress) "
                    + e.toString());
            return "";
        }

       

    }

	/**
	 * Returns the first IPv4 address, in interface and address enumeration order, that
	 * isIgnoredAddress does not reject; it returns "" when none qualifies or the interface list
	 * cannot be read.
	 */
	public static String getLocalInetAddress(Context context) {
		try {
			for (Enumeration<NetworkInterface> interfaces = NetworkInterface
					.getNetworkInterfaces(); interfaces.hasMoreElements();) {
				NetworkInterface networkInterface = interfaces
						.nextElement();
				for (Enumeration<InetAddress> addresses = networkInterface
						.getInetAddresses(); addresses.hasMoreElements();) {
					InetAddress inetAddress = addresses
							.nextElement();
					if ((!isIgnoredAddress(inetAddress, context))
							&& ((inetAddress instanceof Inet4Address))) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			Logger2.error("wifiAP", e.toString());
		}
		return "";
	}

	/**
	 * True when an active network exists and is of Wi-Fi or mobile type; other types give false.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info == null) {
			return false;
		} else {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return true;
			}
			return false;
		}
	}

}
