/*
 * Each request updates the static clientIPMap, which maps an IP to the raw JSON text the client
 * sent. doGet then rebuilds iplist as a JSON array with the host's own record first, broadcasts it
 * inside the app, and starts one OneClient thread per known client. Each thread pushes the list to
 * port 6789 on that client and does not block the response. post performs the HTTP call and maps
 * the status code to a short result string. Every access to clientIPMap inside doGet is
 * synchronized on the map itself.
 */
package cn.quavilix.waiter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AP端等待客户端上线/下线的通知，维护已连接客户端的列表，
 * 并把包含AP自身信息在内的完整列表发送给每一个客户端，让他们彼此都能够知道对方的IP。
*/
public class WaitingClientIPOnAP extends BaseServlet {
	private static final String REQUEST_IP = "ip";
	private static final String REQUEST_IMEI = "imei"; 
	private static final String REQUEST_NICK_NAME = "nickname";

	/**
	 * Shared by all requests. Each key is a client IP and each value is that client's full JSON
	 * text as received.
	 */
	public static Map<String, String> clientIPMap = new HashMap<String, String>();
	/**
	 * Holds the last list that was built. OneClient threads read it when they run, not when they
	 * are created.
	 */
	public static String iplist="";


	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		response.setCharacterEncoding("utf-8");
		response.setContentType("text/html;charset=utf-8"); // 设置response的内容类型及编码
		response.setStatus(HttpServletResponse.SC_OK);

		PrintWriter out = response.getWriter();

		Logger.d("waiter", "-----------WaitingClientIPOnAP------------------" + System.currentTimeMillis());
		
		// Holds either the literal "AP" or a JSON object carrying at least "ip" and "imei".
		String clientip=request.getParameter("clientIP");
		String status=request.getParameter("status");
		Logger.d("waiter", "some is change , client_IP="+clientip+",status="+status);
		// AP下线，清空客户端列表
		if("AP".equalsIgnoreCase(clientip) && ("offline").endsWith(status)){
			synchronized (clientIPMap) {
				clientIPMap.clear();
			}
			out.print("1");
			out.flush();
			out.close();
			return;
		}

		
		String cip="",cimei="";
		try {
			// If clientIP cannot be parsed or lacks ip or imei, the reply is "-1" and the map is
			// left unchanged.
			JSONObject json=new JSONObject(clientip);
			cip= json.getString("ip");
			cimei= json.getString("imei");
		} catch (JSONException e) {
			out.print("-1");
			out.flush();
			out.close();
			return;
		}
		
		/**
		 * 先清理一切和这台设备的关联的旧ip，再插入新IP,避免循环ip列表
		 */
		synchronized (clientIPMap) {
			if(("online").contains(status))
			{
				// A device reconnecting with a new IP first loses its old entry, matched by imei.
				// Entries whose JSON cannot be parsed are skipped. The loop breaks right after the
				// removal so the key-set iterator is never advanced over a modified map.
				for(String key:clientIPMap.keySet())
				{
					String client=clientIPMap.get(key);
					try {
						JSONObject jsonclient=new JSONObject(client);
						if(jsonclient.getString("imei").equals(cimei))
						{
							clientIPMap.remove(key);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				clientIPMap.put(cip, clientip);
			}
			else if(("offline").endsWith(status)){
				// Offline removal goes by IP only, so only the entry stored under that exact
				// address is dropped.
				clientIPMap.remove(cip);
			}

		}

		// 将配置信息和所有连接的client IP 都发回给client
		String apip=WifiAPUtil.getLocalIp(androidContext); 
		
		JSONArray array=new JSONArray();
		// The host's record comes first, followed by each stored client record. A stored value
		// that fails to parse is left out of the array.
		array.put(getMyInfoJson(apip));
		synchronized (clientIPMap) {
		for (String key : clientIPMap.keySet()) {
			String info=clientIPMap.get(key);
			try {
				JSONObject jsonclient=new JSONObject(info);
				array.put(jsonclient);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		}
		WaitingClientIPOnAP.iplist=array.toString();
		Logger.d("waiter", "iplist="+iplist);
        Logger.i("waiter", "-------I sent Broadcast to UI------------>iplist="+iplist);  
	            Intent intent = new Intent("cn.renvovio.action.RECEIVE_FRIENDS_INFO");  
	            // setPackage limits delivery of the broadcast to receivers in this app.
	            intent.setPackage(androidContext.getPackageName());
	            intent.putExtra("CurrentIpList", iplist);  
	            androidContext.sendBroadcast(intent);  
	            
		Logger.d("waiter", "OneClient is ready ...");
		int i=0;
		// 对每个客户端执行一次 命令
		synchronized (clientIPMap) {
		for (String ip : clientIPMap.keySet()) {
			Logger.d("waiter", "i="+i+",ip="+ip);
			i++;
			try
			{
				// Every client in the map is notified, including the one whose request triggered
				// this. A thread that cannot start is logged and the loop continues.
				new OneClient(ip).start();
			}
			catch(RuntimeException  e)
			{
				Logger.e("waiter", "OneClient Thread Exception ,e="+e);
			}
		}
		}

		out.print("1");

		out.flush();
		out.close();
	}

	// 对每一个客户端单独创建一个Thread 异步通知
	class OneClient extends Thread {
		/**
		 * The IP of the client this thread notifies.
		 */
		private String _clientip;

		public OneClient(String clientip) {
			this._clientip = clientip;
		}

		@Override
		public void run() {

			try {
				String devices="";
				try {
					// The list is URL-encoded so the JSON brackets and quotes survive the query
					// string. If encoding fails, an empty value is sent.
					devices=URLEncoder.encode(iplist,"utf-8");
	            } catch (UnsupportedEncodingException e) {
	            	
	            }

			    String spath="http://" + _clientip + ":6789/waiter/waitingAllIPOnWifi?allclientIP="+devices;
			    
				long t1=System.currentTimeMillis();
				Logger.i("waiter", "spath="+spath+",time="+t1);
				
				String response=post(spath);
				Logger.i("waiter", "---i am AP ,send iplist to one client("+_clientip+"), response="+response);
			}catch(IllegalArgumentException  e)
			{
				Logger.e("waiter", "---e="+e);
			}
		}

	}
	
	// 对每一个客户端单独创建一个Thread 异步通知
		class NullClient extends Thread {
			private String _clientip;

			public NullClient(String clientip) {
				this._clientip = clientip;
			}

			@Override
			public void run() {

				try {
				    // Sends the literal NULL in place of a list on the same endpoint used by
				    // OneClient.
				    String spath="http://" + _clientip + ":6789/waiter/waitingAllIPOnWifi?allclientIP=NULL";
				    
					long t1=System.currentTimeMillis();
					Logger.i("waiter", "spath="+spath+",time="+t1);
					
					String response=post(spath);
					Logger.i("waiter", "---i am AP to ready offline  ,send NULL to one client("+_clientip+"), response="+response);
				}catch(IllegalArgumentException  e)
				{
					Logger.e("waiter", "---e="+e);
				}
			}

		}

	
	  /**
	     * 生成需要注册的用户数据
	     */
	    private JSONObject getMyInfoJson(String apip) {
	    	// The nickname comes from the "andou_share" preferences and defaults to "". The method
	    	// returns null if any put fails.
	    	JSONObject json=new JSONObject();
	    	   String imei = getDeviceId(androidContext);
	    	   int mode = Context.MODE_WORLD_READABLE;
	   		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	   			mode = Context.MODE_MULTI_PROCESS;
	   		}
	   		SharedPreferences preferences = 
	   			androidContext.getSharedPreferences("andou_share", mode);
	   		String name = preferences.getString(REQUEST_NICK_NAME, "");
	        try {
				json.put(REQUEST_NICK_NAME,name);
				json.put(REQUEST_IMEI, imei);
				json.put(REQUEST_IP, apip);
			} catch (JSONException e) {
				Logger.e("waiter", "@getMyInfoJson JSONException e = "+e);
				json=null;
			}
	    	return json;
	    }
	    
		/**
		 * Issues a request with the connection's default method and no body, and does not read the
		 * response body. It returns "1" for 200, "-2" for 400 or 401, "-5" for 500, and "-1" for
		 * any other code, an empty or malformed path, or an I/O failure such as hitting the
		 * 6-second connect or read timeout.
		 */
		public static String post(String path) {
			if (TextUtils.isEmpty(path)) {
				return "-1";
			}

			URL url;
			try {
				url = new URL(path);
			} catch (MalformedURLException e) {
				Logger.e("Exception", "MalformedURLException=" + e);
				return "-1";
			}
			HttpURLConnection conn;
			try {
				conn = (HttpURLConnection) url.openConnection();
			} catch (IOException e) {
				Logger.e("Exception", "IOException=" + e);
				return "-1";
			}

			conn.setConnectTimeout(6 * 1000); // 6000毫秒
			conn.setReadTimeout(6 * 1000);
			
			
			try {
				// HttpURLConnection caches the status after the first call, so the repeated
				// getResponseCode calls do not resend the request.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					Logger.e("Step", "conn.getResponseCode() == 200");
					return "1";
				} else if (conn.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
					Logger.e("Exception", "ResponseCode="
							+ conn.getResponseCode()+","+path);
					return "-2";
				} else if (conn.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
					Logger.e("Exception", "ResponseCode="
							+ conn.getResponseCode()+","+path);
					return "-2";
				} else if (conn.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
					Logger.e("Exception", "ResponseCode="
							+ conn.getResponseCode()+","+path);
					return "-5";
				} else {
					Logger.e("ex", "ResponseCode="
							+ conn.getResponseCode()+","+path);
					return "-1";
				}
			} catch (IOException e) {
				Logger.e("ex", "DataOutputStream.IOException=" + e);
				return "-1";
			} finally {
				conn.disconnect();
			}

			
		}

}
