package cn.quavilix.sdcard;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import cn.quavilix.waiter.Logger;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FtpURL extends BaseServlet {
	private static final long serialVersionUID = 1L;

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setCharacterEncoding("utf-8");
		response.setContentType("application/json;charset=utf-8");
		response.setStatus(HttpURLConnection.HTTP_OK);
		PrintWriter out = response.getWriter();
		WifiManager wifiManager = (WifiManager) androidContext.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi being enabled does not mean it is connected; in that case the lookup returns no
		// address and "#" is sent.
		if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			String ip = getLocalWifiIpAddress();
			if (TextUtils.isEmpty(ip)) {
				out.println("{\"ftp_url\":\"#\"}");
			} else {
				out.println("{\"ftp_url\":\"ftp://" + ip + ":2222/\"}");
			}
		} else {
			out.println("{\"ftp_url\":\"#\"}");
		}

	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		this.doPost(request, response);
	}

	public String getLocalWifiIpAddress() {
		try {
			int wifiIp = ((WifiManager) androidContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address && isWifiAddress(inetAddress, wifiIp)) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Logger.e("IP SocketException ", ex.toString());
		}
		// Null here covers both a SocketException and an interface list with no match.
		return null;
	}

	private static boolean isWifiAddress(InetAddress address, int wifiIp) {
		byte[] b = address.getAddress();
		int value = (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24);
		// A zero wifiIp, as reported without a connection, never matches.
		return wifiIp != 0 && value == wifiIp;
	}
}
