/*
 * Controls the device hotspot, mostly through reflective calls to hidden WifiManager methods, and
 * also lists clients from the ARP table and finds the local IP. Enabling turns station Wi-Fi off,
 * may switch mobile data off, and starts an open network whose SSID is "ADY" followed by
 * buildSsid's encoded nickname. For brands whose encoded prefix matches brandName1 or brandName2,
 * it also fills a vendor profile object. The static gprsOpened flag carries the mobile data state
 * from an enable call to the later disable call, which uses it to restore data. parseSsid reverses
 * the SSID layout, and cachedSsid remembers the last successfully enabled SSID.
 */
package cn.renvovio.messenger.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Random;

import cn.renvovio.messenger.R;
import cn.renvovio.setname.AppPrefs;

public class WifiApManager
{

/**
 * Static, so every instance shares it: it is set when the hotspot is enabled, read when it is
 * disabled, and cleared there on single-SIM devices.
 */
private static boolean gprsOpened = false;

	private Context context;
	private final WifiManager wifiManager;
	/**
	 * "NULL" is a sentinel meaning no SSID is known yet; only a successful enable in
	 * setWifiApEnabled replaces it, and disabling leaves it unchanged.
	 */
	public String cachedSsid = "NULL" ;
	public String brand = "";
	public String brandBase = "";

	public WifiApManager(Context context, WifiManager wifiManager)
	{
		this.context = context;
		this.wifiManager = wifiManager;
		
		apHelper = SimInfo.getInstance(context);
		
		try
		{
			// Keeps the first three characters of Build.BRAND; a shorter brand throws, which
			// leaves brand empty.
			brand = android.os.Build.BRAND.substring(0, 3);
		}
		catch (java.lang.StringIndexOutOfBoundsException e)
		{
			brand = "";
		}
		
		// URL_SAFE without NO_WRAP appends a line break, which the substring below removes; a
		// three-character ASCII brand yields four Base64 characters, the same length as brandName1
		// and brandName2.
		brandBase = android.util.Base64.encodeToString(brand.getBytes(),
				Base64.URL_SAFE);
		
		try
		{
			// If the encoded text is empty, substring(0, -1) throws and brandBase falls back to
			// empty, which matches neither brand name.
			brandBase = brandBase.substring(0, brandBase.length() - 1);
		}
		catch (java.lang.StringIndexOutOfBoundsException e)
		{
			brandBase = "";
		}

	}
	
	/**
	 * Builds 192.168.N.H, where H runs from 2 to 254 (nextInt(253) gives 0 to 252, plus 2) and N
	 * comes from the case-insensitive net letter; for example "z" gives 192.168.42.H, and any
	 * other value, null included, gives the "Y" subnet.
	 */
	public static String getRandomIp(String net)
	{
		//net: X,Y,Z
		
		int first = 2 + new Random().nextInt(253);
		
		String netcode = "";
		if("X".equalsIgnoreCase(net))
		{
			netcode = "1";
		}
		else if("Y".equalsIgnoreCase(net))
		{
			netcode = "43";
		}
		else if("Z".equalsIgnoreCase(net))
		{
			netcode = "42";
		}
		else
		{
			//default: Y
			netcode = "43";
		}
		String ip = "";
		ip = "192.168." + netcode + "." + first; 
		return ip;
	}

	
	
	/**
	 * Rejects wildcard, link-local and loopback addresses; isWifiApEnabled runs a reflective state
	 * query on every call, so getLocalIp repeats that query for each candidate address.
	 */
	private boolean isUsableAddress(InetAddress address)
	{
		if(address.isAnyLocalAddress() || address.isLinkLocalAddress() || address.isLoopbackAddress())
		{
			return false;
		}
		// while hosting the AP only the gateway address (x.x.x.1) is our own
		if(isWifiApEnabled())
		{
			if(!address.getHostAddress().endsWith(".1"))
			{
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Walks every interface and address in enumeration order and returns the first one
	 * isUsableAddress accepts; "xxx" comes back when none qualifies or listing interfaces throws
	 * SocketException.
	 */
	private String getLocalIp()
	{
		try
		{
			for (Enumeration interfaces = NetworkInterface
					.getNetworkInterfaces(); interfaces
					.hasMoreElements();)
			{
				Enumeration addresses = ((NetworkInterface) interfaces
						.nextElement()).getInetAddresses();
				while (addresses.hasMoreElements())
				{
					InetAddress address = (InetAddress) addresses
							.nextElement();
					Logger2.debug("wifiAP","getLocalIp,111="+address.getHostAddress());
					if (!isUsableAddress(address))
					{
						continue;
					}
					Logger2.debug("wifiAP","getLocalIp,222");
					return address.getHostAddress();
				}
			}
		}
		catch (SocketException e)
		{
			Logger2.error("IP SocketException ", e.toString());
		}
		return "xxx";
	}
	
	
	
	
	
	/**
	 * Returns -1 unless the active network is Wi-Fi, in which case it reports the connected
	 * configuration's network id.
	 */
	public int getWifiNetworkId()
	{
		int networkId = -1;
		if(isWifiConnected())
		{
			WifiInfo info = wifiManager.getConnectionInfo();
			networkId = info.getNetworkId() ;
		}
		return networkId;
	}

	/**
	 * Entries are probed one after another with a 300 ms timeout, so with n ARP entries the call
	 * can block for about n × 300 ms.
	 */
	public ArrayList getClientList(boolean onlyReachables)
	{
		return readArpClients(onlyReachables,300);
	}

	/**
	 * Parses the kernel ARP table, where fields split on runs of spaces give the IP at index 0,
	 * the hardware address at 3 and the device at 5. Each accepted entry costs a blocking
	 * isReachable probe, and unreachable entries are kept only when onlyReachables is false. Any
	 * exception stops the loop, and the list created at the start is returned with whatever
	 * entries were gathered so far.
	 */
	public ArrayList readArpClients(boolean onlyReachables, int timeout)
	{
		BufferedReader br = null;
		ArrayList result = null;
		try
		{
			result = new ArrayList();
			result.clear();
			Log.i("wifiAP", "getClientList()...result.clear()");
			br = new BufferedReader(new FileReader("/proc/net/arp"));
			String line;
			while ((line = br.readLine()) != null)
			{
				String[] splitted = line.split(" +");
				if ((splitted != null) && (splitted.length >= 4))
				{
					// Basic sanity check
					String mac = splitted[3];
					StringBuffer sb = new StringBuffer("");

					// The regex accepts any six colon-separated two-character groups, which
					// rejects the header line because its fourth token is a word.
					if (mac.matches("..:..:..:..:..:.."))
					{
						// getByName on an IP literal does no DNS lookup; isReachable blocks for up
						// to timeout milliseconds.
						boolean isReachable = InetAddress.getByName(splitted[0])
								.isReachable(timeout);
						if (!onlyReachables || isReachable)
						{
							TransferItem item = new TransferItem(splitted[0],
									splitted[3], splitted[5], isReachable);
							result.add(item);
							Log.i("wifiAP", "ip=" + splitted[0]);
						}
						sb.append(splitted[0] + "#");
					}

					Log.i("wifiAP",
							"I am ap --------I sent Broadcast to UI----------------------->iplist="
									+ sb.toString());
				}
			}
		}
		catch (Exception e)
		{
			Log.e(getClass().toString(), e.getMessage());
		}
		finally
		{
			try
			{
				if (br != null)
				{
					br.close();
				}
			}
			catch (IOException e)
			{
				Log.e(getClass().toString(), e.getMessage());
			}
		}
		return result;
	}
	
	
	
	/**
	 * WifiInfo.getSSID may wrap the name in double quotes, which are stripped here; the result is
	 * null when no connection info is available.
	 */
	public String getSsid()
	{
		String ssid = null;
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info != null)
		{
			ssid = info.getSSID();
			if (!TextUtils.isEmpty(ssid))
			{
				ssid = ssid.replace("\"", "");
			}
		}
		return ssid;
	}
	
	/**
	 * Encodes the nickname as URL-safe Base64, drops the trailing line break added by the default
	 * flags, strips "=" padding, and puts the AppPrefs AP attribute in front. For nickname "ab",
	 * "YWI=\n" becomes "YWI=", then "YWI", and the result is that attribute followed by "YWI".
	 */
	public String buildSsid(String nickName)
	{
		String result = "";	
		String newProfix = AppPrefs.getApAttribute(context);
		Log.d("wifiAP","---------newProfix---------"+newProfix);
		String result2 = android.util.Base64.encodeToString(nickName.getBytes(),
				Base64.URL_SAFE);
		
			result2 = result2.substring(0, result2.length() - 1);
		Logger2.debug("wifiAP","encodeNickName,result2=" + result2);
		result = result2.replaceAll("=", "");

		Logger2.debug("wifiAP","encodeNickName,result=" + result);
		result = newProfix + result;
		return result;
	}
	
	/**
	 * Returns cachedSsid once it is set; otherwise it reads the SSID from the reflective AP
	 * configuration and falls back to the "NULL" sentinel string when the configuration or its
	 * SSID is missing. Only a SecurityException or IllegalArgumentException leaves the result
	 * null.
	 */
	public String getWifiApSsid()
	{
		String ssid = null;
		try
		{
			if(!"NULL".equalsIgnoreCase(cachedSsid))
			{
				ssid = cachedSsid;
			}
			else
			{
				Logger2.debug("wifiAP","getWifiApSSID");
				WifiConfiguration wificonfiguration = getWifiApConfiguration();		
				Logger2.debug("wifiAP","getWifiApSSID, apConfig="+wificonfiguration);
				if (wificonfiguration == null)
				{
					ssid = cachedSsid;
				}
				else
				{
					Logger2.debug("wifiAP","getWifiApSSID, ssid="+wificonfiguration.SSID);
					if (wificonfiguration.SSID == null)
					{
						ssid = cachedSsid;
					}
					else
					{
						ssid = wificonfiguration.SSID;
					}
				}
			}

		}
		catch (SecurityException e1)
		{
			Logger2.error("wifiAP","getWifiApSSID,e1="+e1);
		}
		catch (IllegalArgumentException e2)
		{
			Logger2.error("wifiAP","getWifiApSSID,e2="+e2);
		}	    
		return ssid;
	
		
	}

	/**
	 * Reverses the layout built in setWifiApEnabled: it skips the three-character "ADY" prefix,
	 * takes the next character as uid, and Base64-decodes the rest as the nickname. Empty input
	 * gives two empty strings. Non-empty input needs at least four characters, or substring or
	 * charAt throws. The array order is uid first, then nickname.
	 */
	public String[] parseSsid(String apSSID)
	{
		String nickName;
		String uid;
		if(TextUtils.isEmpty(apSSID))
		{
			nickName = "";
			uid = "";
		}
		else
		{
			
			String encSSID = apSSID.substring("ADY".length());
			
			uid = encSSID.charAt(0)+"";		
			nickName = encSSID.substring(1);
			
			if (TextUtils.isEmpty(nickName))
			{
				nickName = "";
			}
			else
			{
				try
				{
					// A remainder that is not valid Base64 throws IllegalArgumentException, which
					// yields an empty nickname.
					nickName = new String(Base64.decode(nickName, Base64.URL_SAFE));
				}
				catch (IllegalArgumentException e)
				{
					Logger2.error("wifiAP","IllegalArgumentException " + e.getMessage());
					nickName = "";
				}
				
			}
		}
		return new String[] { uid, nickName };
	}
	
	
	/**
	 * Returns null when the hotspot is off; otherwise it returns getLocalIp's answer, which is
	 * "xxx" when no address ending in ".1" is found.
	 */
	public String getHotspotIp()
	{
		if (isWifiApEnabled())
		{
			String ip = "";
			ip = ip + getLocalIp();
			
			
			return ip;
		}
		return null;
	}
	
	/**
	 * True only when the active network is TYPE_WIFI; no active network, mobile, or any other type
	 * all give false.
	 */
	public boolean isWifiConnected()
	{
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(info==null)
		{
			return false;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
		{
			return true;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE)
		{
			return false;
		}
		return false;
	}
	
	//下面是热点相关操作
	
	//GPRS AP
	private SimInfo apHelper;	

	/**
	 * Calls the hidden getWifiApConfiguration by reflection; any failure, including an absent
	 * method, is logged and yields null.
	 */
	public WifiConfiguration getWifiApConfiguration()
	{
		try
		{
			Method method = wifiManager.getClass()
					.getMethod("getWifiApConfiguration");
			WifiConfiguration config = (WifiConfiguration) method
					.invoke(wifiManager, new Object[0]);
			return config;
		}
		catch (Exception e)
		{
			Logger2.error(this.getClass().toString(),e+"");
		}
		return null;
	}

	/**
	 * Uses the hidden integer AP state as an ordinal into WifiApState, shifting values of 10 or
	 * more down by 10, so 13 and 3 both map to the fourth constant. An out-of-range index or any
	 * reflective failure returns WIFI_AP_STATE_FAILED.
	 */
	public WifiApState getWifiApState()
	{
		try
		{
			Method method = wifiManager.getClass().getMethod("getWifiApState");
			int i = ((Integer) method.invoke(wifiManager, new Object[0]))
					.intValue();
			if (i >= 10)
			{
				i -= 10;
			}
			return WifiApState.class.getEnumConstants()[i];
		}
		catch (Exception e)
		{
			
			Logger2.error("wifiAP",e+"");
			return WifiApState.WIFI_AP_STATE_FAILED;
		}
	}

	public boolean isWifiApEnabled()
	{
		return getWifiApState() == WifiApState.WIFI_AP_STATE_ENABLED;
	}

	/**
	 * Reflective call to the hidden setter; any exception gives false.
	 */
	public boolean setWifiApConfiguration(WifiConfiguration config)
	{
		try
		{
			Method method = this.wifiManager.getClass().getMethod(
					"setWifiApConfiguration", WifiConfiguration.class);
			return ((Boolean) method.invoke(this.wifiManager, new Object[] { config }))
					.booleanValue();
		}
		catch (Exception e)
		{
			Logger2.error("wifiAP","--e="+e);
		}
		return false;
	}

	/**
	 * With enabled true, it turns station Wi-Fi off, saves the mobile data state, builds and
	 * applies an open configuration, then invokes the hidden setWifiApEnabled, updating cachedSsid
	 * only on true. With enabled false, it restores mobile data (or shows a dialog on dual-SIM
	 * devices) and stops the hotspot. Exceptions that reach the outer catch are reported to
	 * MobclickAgent with the device model and OS release, and the method returns false.
	 */
	public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled)
	{
		try
		{
			if (enabled)
			{
				Logger2.info("wifiAP","setWifiApEnabled,open AP, by invoke method。。。123,Build.BRAND="+android.os.Build.MANUFACTURER);	
				wifiManager.setWifiEnabled(false);
										
					try
					{	
						 // Data is switched off only when SettingsStore reports net not enabled;
						 // if this check throws, gprsOpened keeps its previous value and enabling
						 // continues.
						 gprsOpened = MobileDataUtil.isMobileDataEnabled(context);
						if (gprsOpened && !SettingsStore.isNetEnabled(context))
						{
							
							MobileDataUtil.setMobileDataEnabled(context, false);
						}
						 
					}
					catch (Exception e)
					{
						Logger2.info("wifiAP","brand_base=" + brandBase);
						e.printStackTrace();
					}
				

				String prefix = "ADY";
				// The SSID layout is "ADY", then the AppPrefs prefix, then the encoded nickname;
				// trimming means leading and trailing whitespace of the nickname is not encoded.
				String ssid = prefix+buildSsid(AppPrefs.getNickname(context).trim());
				
				WifiConfiguration apConfig = new WifiConfiguration();
				apConfig.SSID = ssid;
				
				Logger2.info("wifiAP","apRomdamid1="+ssid);
				Logger2.info("wifiAP","apRomdamid2="+this.parseSsid(ssid));
				// Index 0 of allowedKeyManagement is WifiConfiguration.KeyMgmt.NONE, so together
				// with the null pre-shared key the hotspot is open.
				apConfig.allowedKeyManagement.set(0);
				apConfig.preSharedKey = null;				
				
				
				
				Logger2.info("wifiAP","brand=" + brand);
				Logger2.info("wifiAP","brand_base=" + brandBase);
				Logger2.info("wifiAP","brand_name1=" + brandName1);
				Logger2.info("wifiAP","brand_name2=" + brandName2);
				
				// The vendor path runs only when brandBase equals one of the two names, ignoring
				// case; every other device relies on the standard WifiConfiguration alone.
				if (brandName1.equalsIgnoreCase(brandBase)
						|| brandName2.equalsIgnoreCase(brandBase))
				{
				
					try
					{
						// Writes the hidden mWifiApProfile object's SSID, open security type, DHCP
						// on, and client limits of 8. Only NoSuchFieldException is caught here, so
						// an IllegalAccessException or a null profile ends in the outer catch, and
						// the method returns false without starting the hotspot.
						Field field = apConfig.getClass().getDeclaredField(
								"mWifiApProfile");
						field.setAccessible(true);
						Object apProfile = field.get(apConfig);
						Logger2.info("wifiAP","----6--localObject=" + apProfile);
						field.setAccessible(false);

						Field ssidField = apProfile.getClass()
								.getDeclaredField("SSID");
						ssidField.setAccessible(true);
						ssidField.set(apProfile, ssid);
						ssidField.setAccessible(false);
						Logger2.info("wifiAP","----7--localField2=" + ssidField);	
						String profileSsid = (String) ssidField.get(apProfile);
						Logger2.info("wifiAP","----8--localField8=" + profileSsid);
						Logger2.info("wifiAP","----9--SSID=" + apConfig.SSID);

						Field mSecurityTypeField = apProfile.getClass()
								.getDeclaredField("secureType");
						mSecurityTypeField.setAccessible(true);
						mSecurityTypeField.set(apProfile, "open");
						mSecurityTypeField.setAccessible(false);

						Field mdhcpEnableField = apProfile.getClass()
								.getDeclaredField("dhcpEnable");
						mdhcpEnableField.setAccessible(true);
						mdhcpEnableField.setInt(apProfile, 1);
						mdhcpEnableField.setAccessible(false);

						Field mmaxConnsField = apProfile.getClass()
								.getDeclaredField("maxConns");
						mmaxConnsField.setAccessible(true);
						mmaxConnsField.setInt(apProfile, 8);
						mmaxConnsField.setAccessible(false);

						Field mmaxDhcpClientField = apProfile.getClass()
								.getDeclaredField("maxDhcpClients");
						mmaxDhcpClientField.setAccessible(true);
						mmaxDhcpClientField.setInt(apProfile, 8);
						mmaxDhcpClientField.setAccessible(false);

						

						
					}
					catch (NoSuchFieldException e)
					{
						Logger2.error("wifiAP","NoSuchFieldException " + e);
					}
					 // Stores the configuration, profile included, before the start call below;
					 // any failure is logged and the start still goes ahead.
					 try
					 {
						 Method setConfig = this.wifiManager.getClass()
							 .getMethod("setWifiApConfiguration", WifiConfiguration.class);
						 Boolean ok = (Boolean) setConfig.invoke(this.wifiManager,
						 new Object[] { apConfig });
						 Logger2.info("wifiAP","----10--setWifiApConfiguration.bbb="+ok);
					 }
					 catch (NoSuchMethodException nex)
					 {
						 Logger2.info("wifiAP","--NoSuchMethodException.e="+nex);
					 }
					 catch (Exception setErr)
					 {	 
						 Logger2.error("wifiAP","--setWifiApConfiguration.e="+setErr);
					 }						
					 
					
				}
				
				Logger2.info("wifiAP","try----setWifiApEnabled");
				Method method = wifiManager.getClass().getMethod(
						"setWifiApEnabled",
						new Class[] { WifiConfiguration.class, Boolean.TYPE });
				// A null Boolean from the hidden call throws on unboxing in the if below, ends in
				// the outer catch, and the method returns false.
				Boolean ok = (Boolean) method.invoke(wifiManager, new Object[] { apConfig, Boolean.valueOf(true) });
				Logger2.info("wifiAP","----setWifiApEnabled.bb="+ok);
				if (ok)
				{
					cachedSsid = ssid;
				}
				return ok;
				
			}
			else
			{
				// The lookup sits outside the inner try, so a missing hidden method goes straight
				// to the outer catch before mobile data is touched.
				Method method = wifiManager.getClass()
						.getMethod(
								"setWifiApEnabled",
								new Class[] { WifiConfiguration.class,
										Boolean.TYPE });
					try
					{
						// Restores data only if it was on when the hotspot was enabled; on
						// dual-SIM devices only a dialog appears and gprsOpened stays true, so a
						// later disable checks again.
						if (gprsOpened && !SettingsStore.isNetEnabled(context))
						{
							if (apHelper.isDoubleSIM())
							{
								new AlertDialog.Builder(context)
									.setTitle(R.string.dialog_title_attention)
									.setMessage(context.getText(R.string.str_switch_complete_after))
									.setCancelable(true)
									.setPositiveButton(R.string.ok, null)
							
									.create()
									.show();
							}
							else
							{
								MobileDataUtil.setMobileDataEnabled(context, true);
								gprsOpened = false;
							}
						}
						
					}
					catch (Exception e3)
					{
						e3.printStackTrace();
						Logger2.error("wifiAP","open gprs failure: " + e3);
					}		
				
				// A null configuration with false stops the hotspot, and the hidden method's
				// Boolean result is returned.
				return ((Boolean) method.invoke(wifiManager, new Object[] { null,Boolean.valueOf(false) })).booleanValue();
			}
		}
		catch (Exception ex)
		{
			MobclickAgent.reportError(context,"@open ap Exception,"+"手机型号 :" + android.os.Build.MODEL+",系统版本："+android.os.Build.VERSION.RELEASE);
			Logger2.error("wifiAP","this.getClass().toString(),e="+ex);
		}
		return false;
	}
	
	/**
	 * Compared case-insensitively with brandBase in setWifiApEnabled to choose the vendor profile
	 * path, so it must use the same encoded form as brandBase to match.
	 */
	public String brandName1 = "SFRD";

	/**
	 * Second name, checked against brandBase the same way as brandName1.
	 */
	public String brandName2 = "aHRj";
	
}
