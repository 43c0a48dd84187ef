package cn.renvovio.messenger.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.List;

/**
 * Gives the configuration of a friend's hotspot a fixed address through the hidden WifiConfiguration
 * members, and puts that network back on DHCP afterwards.
 */
public class WifiConfigHelper {

	/** SSID of the network last given a fixed address, null when none is pending. */
	private static String staticSsid;

	/**
	 * Sets assign ("STATIC") on config with address ip/24; gateway and DNS are x.x.x.1 of the same
	 * net, the hotspot itself.
	 */
	public static void connectionSet(String assign, Context context, WifiConfiguration config, String ip)
			throws Exception {
		InetAddress address = InetAddress.getByName(ip);
		InetAddress gateway = InetAddress.getByName(ip.substring(0, ip.lastIndexOf('.')) + ".1");
		Class<?> linkAddressClass = Class.forName("android.net.LinkAddress");
		Object linkAddress = linkAddressClass.getConstructor(InetAddress.class, int.class).newInstance(address, 24);
		if (Build.VERSION.SDK_INT >= 21) {
			Class<?> staticClass = Class.forName("android.net.StaticIpConfiguration");
			Object staticConfig = staticClass.newInstance();
			staticClass.getField("ipAddress").set(staticConfig, linkAddress);
			staticClass.getField("gateway").set(staticConfig, gateway);
			((List) staticClass.getField("dnsServers").get(staticConfig)).add(gateway);
			WifiConfiguration.class.getMethod("setStaticIpConfiguration", staticClass).invoke(config, staticConfig);
		} else {
			Object linkProperties = WifiConfiguration.class.getField("linkProperties").get(config);
			Class<?> lpClass = linkProperties.getClass();
			lpClass.getMethod("addLinkAddress", linkAddressClass).invoke(linkProperties, linkAddress);
			Class<?> routeClass = Class.forName("android.net.RouteInfo");
			lpClass.getMethod("addRoute", routeClass).invoke(linkProperties,
					routeClass.getConstructor(InetAddress.class).newInstance(gateway));
			lpClass.getMethod("addDns", InetAddress.class).invoke(linkProperties, gateway);
		}
		setIpAssignment(config, assign);
		staticSsid = config.SSID;
		Logger2.info("wifi_config", assign + " " + ip + " for " + staticSsid);
	}

	/**
	 * Puts the network that connectionSet changed back on DHCP. Does nothing when none was changed.
	 */
	public static void restoreConfig(Context context) {
		if (staticSsid == null)
			return;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				if (staticSsid.equals(config.SSID)) {
					try {
						setIpAssignment(config, "DHCP");
						wifiManager.updateNetwork(config);
					} catch (Exception e) {
						Logger2.error("wifi_config", "restore " + staticSsid + ": " + e);
					}
				}
			}
		}
		staticSsid = null;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void setIpAssignment(WifiConfiguration config, String assign) throws Exception {
		if (Build.VERSION.SDK_INT >= 21) {
			Class type = Class.forName("android.net.IpConfiguration$IpAssignment");
			WifiConfiguration.class.getMethod("setIpAssignment", type).invoke(config, Enum.valueOf(type, assign));
		} else {
			Field field = WifiConfiguration.class.getField("ipAssignment");
			field.set(config, Enum.valueOf((Class) field.getType(), assign));
		}
	}
}
