/*
 * Runs an embedded Jetty HTTP server on port 6789 inside an Android service. onStartCommand and
 * onBind both call startServer, which either restarts an existing stopped server or hands a fresh
 * build to StartThread; the thread then calls startJetty to create the server, add the connector,
 * handlers and deployers, and start it. Start and stop outcomes come back as ServiceHandler
 * messages, which show the foreground notification or a failure toast. NotificationReceiver
 * updates that notification from broadcasts. onDestroy stops the server on StopThread, turns the
 * Wi-Fi hotspot off and cancels the notification.
 */
package cn.priredor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import cn.renvovio.messenger.R;
import cn.renvovio.messenger.SplashActivity;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.WifiApManager;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.http.HttpGenerator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.mortbay.ijetty.deployer.AndroidContextDeployer;
import org.mortbay.ijetty.deployer.AndroidWebAppDeployer;

/**
 * 提供http服务的service
 *
 */
public class IJettyService extends Service {
	/**
	 * Returned from every onBind call; it keeps a reference to this service for bound clients.
	 */
	private final IBinder binder = new LocalBinder(this);
	/**
	 * Built in the constructor, so it runs on the looper of the thread that constructs the
	 * service; StartThread, StopThread and startServer post status codes to it.
	 */
	private Handler handler;
	/**
	 * Created once by showNotification and then updated in place, so later calls replace the same
	 * ongoing notification instead of stacking new ones.
	 */
	Notification notification;
	IJettyService.NotificationReceiver notificationReceiver;

	/**
	 * Stays null until startJetty assigns it; stopJetty sets it back to null so the next
	 * startServer rebuilds everything.
	 */
	private Server server;

	/**
	 * Volatile because startServer sets it on the calling thread while stopJetty clears it on
	 * StopThread; while it is true, startServer launches no second StartThread.
	 */
	private volatile boolean starting;

	/**
	 * Read in onCreate and fetched again by startJetty if still null; its versionName goes into
	 * the server version string.
	 */
	private PackageInfo packageInfo;
	/**
	 * webapp 配置类
	 */
	public static final String[] configurationClasses = new String[] { "org.mortbay.ijetty.webapp.AndroidWebInfConfiguration",
			"org.eclipse.jetty.webapp.WebXmlConfiguration", "org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
			"org.eclipse.jetty.webapp.TagLibConfiguration" };

	/**
	 * Static: set in onCreate and cleared in stopJetty.
	 */
	private static android.content.res.Resources resources;

	/**
	 * 服务是否开启
	 */
	private static boolean running = false;

	/**
	 * Created by configureHandlers; configureDeployers hands it to both deployers, so handlers
	 * must be configured first.
	 */
	private ContextHandlerCollection contexts;
	private boolean useNio;
	private boolean useSsl;
	private int sslPort;
	public IJettyService() {
		super();
		handler = new ServiceHandler(this);
	}

	/**
	 * The receiver object is reused if one already exists, and only senders holding the given
	 * permission can deliver the action.
	 */
	private void registerNotificationReceiver() {
		if (notificationReceiver == null) {
			notificationReceiver = new NotificationReceiver(this);
		}
		IntentFilter filter = new IntentFilter("cn.renvovio.action.NOTIFICATION_MANAGER");
		registerReceiver(notificationReceiver, filter, "com.cytavex.multishare.permission.INTERNAL_BROADCAST", null);
	}

	/**
	 * Exceptions are logged rather than thrown, so onDestroy still goes on to stop the server.
	 */
	private void unregisterNotificationReceiver() {
		if (notificationReceiver != null) {
			try {
				unregisterReceiver(notificationReceiver);
			} catch (Exception e) {
				Logger2.error("Jetty", "unregisterReceiver NotificationReceiver failure :" + e.getCause());
			}
		}
	}

	/**
	 * Three cases: if a server exists but is stopped, it is started right here on the caller's
	 * thread, and a failure posts 1 for the toast; if there is no server and no start is in
	 * progress, a StartThread builds one; if there is no server but a start is in progress,
	 * nothing happens.
	 */
	private void startServer() {
		if (server != null) {
			if (!server.isStarted()) {
				try {
					server.start();
					running = true;
				} catch (Exception e) {
					Logger2.error("Jetty", "server= " + server + " start failure: " + e);
					handler.sendEmptyMessage(1);
				}
			}
		} else if (!starting) {
			try {
				useNio = true;
				useSsl = false;
				sslPort = 10000;
				Logger2.info("Jetty", "port = 6789");
				Logger2.info("Jetty", "pref use nio = " + useNio);
				Logger2.info("Jetty", "pref use ssl = " + useSsl);
				Logger2.info("Jetty", "pref ssl port = " + sslPort);
				// Set before the thread starts, so a repeated onStartCommand that arrives during
				// startup is ignored.
				starting = true;
				(new StartThread(this, handler)).start();
			} catch (Exception e) {
				Logger2.error("Jetty", "Error starting jetty" + e);
			}
		}

	}

	/**
	 * 删除jetty临时文件
	 */
	private void deleteTempFiles() {
		File file = Environment.getExternalStorageDirectory();
		File[] files = file.listFiles();
		if (files != null) {
			for (File delFile : files) {
				if (!delFile.isFile()) {
					String fname = delFile.getName();
					if (!TextUtils.isEmpty(fname) && (fname.contains("jetty-0.0.0.0") || fname.startsWith("JettyContext"))) {
						try {
							FileUtils.deleteDirectory(delFile);
						} catch (IOException e) {
							Logger2.error("Jetty", "delAllTemFile,file=" + delFile);
						}
					}
				}
			}
		}
	}

	/**
	 * Overridable hook so startJetty can get a differently built Server.
	 */
	protected Server createServer() {
		return new Server();
	}

	/**
	 * 显示通知 ，将应用toService
	 * 
	 * @param context
	 *            传入则跳转到cls，否则跳转到MainActivity
	 */
	public void showNotification(Context context, String tickerText, Class cls) {
		// ServiceHandler passes a null context, which targets MainActivity in this package by
		// explicit component; NotificationReceiver passes the broadcast context and the class
		// taken from the extras.
		Intent i = null;
		if (context == null) {
			i = new Intent();
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(getPackageName(), "cn.renvovio.messenger.MainActivity");
			i.setComponent(cn);
		} else {
			i = new Intent(context, cls);
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
		}

		// Request code 0 and flags 0 each time, so every call builds the same PendingIntent slot
		// for this activity intent.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, 0);

		if (notification == null) {
			notification = new Notification(R.drawable.andou_4, tickerText, System.currentTimeMillis());
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
		} else {
			notification.tickerText = tickerText;
			notification.when = System.currentTimeMillis();
		}
		notification.setLatestEventInfo(this, getText(R.string.app_name), tickerText, contentIntent);
		// Each call uses the same id, so the foreground notification is replaced, and onDestroy
		// cancels that same id.
		startForeground(R.string.local_service_started, notification);
	}

	/**
	 * Adds one NIO connector on port 6789 with a 16384-byte (16 KiB) request header limit and heap
	 * buffers; it does nothing if server is null.
	 */
	protected void configureConnector() {
		if (server != null) {
			SelectChannelConnector nio_connector = new SelectChannelConnector();
			nio_connector.setUseDirectBuffers(false);
			nio_connector.setPort(6789);
			nio_connector.setRequestHeaderSize(16384);
			Logger2.info("Jetty", "------------xxx -----------" + nio_connector.getRequestHeaderSize());
			server.addConnector(nio_connector);
			Logger2.debug("Jetty", "_useNIO _ Configured " + SelectChannelConnector.class.getName());
			Logger2.info("Jetty", "-------------------------------web_port " + 6789);
		}
	}
	/**
	 * Requests pass through contexts first and then FallbackHandler.
	 */
	protected void configureHandlers() {
		// Setup default handlers - must have at least a context handler
		if (server != null) {
			HandlerCollection handlerCollection = new HandlerCollection();
			contexts = new ContextHandlerCollection();
			handlerCollection.setHandlers(new org.eclipse.jetty.server.Handler[] { contexts, new FallbackHandler() });
			server.setHandler(handlerCollection);
		}
	}

	/**
	 * Both deployers are always added as beans when the home directory exists, but each is
	 * configured only if its subdirectory (webapps or contexts) exists. Deployed apps get this
	 * service and its content resolver as attributes. The context deployer rescans
	 * homeDir/contexts with a scan interval of 10.
	 */
	protected void configureDeployers() throws Exception {
		// Set up the Context deployer
		AndroidWebAppDeployer staticDeployer = new AndroidWebAppDeployer();
		AndroidContextDeployer contextDeployer = new AndroidContextDeployer();

		File homeDir = SplashActivity.HOME_DIR;
		if (homeDir.exists()) {
			if (new File(homeDir, "webapps").exists()) {
				staticDeployer.setWebAppDir(homeDir + "/webapps");
				staticDeployer.setDefaultsDescriptor(homeDir + "/etc/webdefault.xml");
				staticDeployer.setContexts(contexts);
				staticDeployer.setAttribute("org.mortbay.ijetty.contentResolver", getContentResolver());
				staticDeployer.setAttribute("org.mortbay.ijetty.context", this);
				staticDeployer.setConfigurationClasses(IJettyService.configurationClasses);
				staticDeployer.setAllowDuplicates(false);
			}
			if (new File(homeDir, "contexts").exists()) {
				contextDeployer.setScanInterval(10);
				contextDeployer.setConfigurationDir(homeDir + "/contexts");
				contextDeployer.setAttribute("org.mortbay.ijetty.contentResolver", getContentResolver());
				contextDeployer.setAttribute("org.mortbay.ijetty.context", this);
				contextDeployer.setContexts(contexts);
			}

			if (server != null) {
				// Add the Deployers to the Server
				Logger2.debug("Jetty", "Adding context deployer: staticDeployer=" + staticDeployer);
				server.addBean(contextDeployer);
				Logger2.debug("Jetty", "Adding webapp deployer: contextDeployer=" + contextDeployer);
				server.addBean(staticDeployer);
			}

		} else {
			Logger2.error("Jetty", "Not loading any webapps - none on Server.");
		}

	}

	/**
	 * 创建、配置并启动jetty服务
	 */
	protected void startJetty() throws Exception {
		// jetty.home must be set before the deployers and web apps read it.
		System.setProperty("jetty.home", SplashActivity.HOME_DIR.getAbsolutePath());

		// Use IPv4
		System.setProperty("java.net.preferIPv6Addresses", "false");

		// Build the basic server
		server = createServer();

		// Add the connector
		configureConnector();

		// Add the handlers
		configureHandlers();

		// Must come after configureHandlers, which creates contexts.
		configureDeployers();

		if (server != null) {
			server.start();
		}
		// Set even when server is null and nothing was started.
		running = true;
		if (packageInfo == null) {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		}
		// For example, versionName "1.2" gives "i-jetty 1.2" as the version string.
		HttpGenerator.setServerVersion("i-jetty " + packageInfo.versionName);
		// Runs only after a successful start; any earlier exception skips it.
		deleteTempFiles();
	}

	/**
	 * Runs on StopThread. It clears server, starting, resources and running so that a later
	 * startServer takes the build path again.
	 */
	protected void stopJetty() throws Exception {
		try {
			Logger2.debug("Jetty", "Jetty stopping");
			server.stop();
			Logger2.debug("Jetty", "Jetty server stopped");
			server = null;
			starting = false;
			resources = null;
			running = false;
		} finally {
			Logger2.debug("Jetty", "Finally stopped ");
		}
	}

	/**
	 * Binding alone is enough to bring the server up.
	 */
	public IBinder onBind(Intent intent) {
		startServer();
		return this.binder;
	}

	@Override
	public void onCreate() {
		resources = getResources();
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
			Logger2.error("Jetty", "Unable to determine running jetty version");
		}

		registerNotificationReceiver();
	}

	/**
	 * Stopping happens on a thread so this callback does not wait for Jetty. The cancel in finally
	 * removes the notification even if the stop or the hotspot shutdown throws.
	 */
	public void onDestroy() {
		unregisterNotificationReceiver();
		try {
			if (server != null) {
				(new StopThread(this, handler)).start();
			} else {
				Logger2.debug("Jetty", "Jetty not running");
			}
			WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiApManager wifiApManager = new WifiApManager(IJettyService.this, mWifiManager);
			if (wifiApManager.isWifiApEnabled()) {
				wifiApManager.setWifiApEnabled(null, false);
			}

		} catch (Exception e) {
			Logger2.error("Jetty", "Error stopping jetty" + e);
		} finally {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(R.string.local_service_started);
		}
	}

	public void onLowMemory() {
		Logger2.debug("Jetty", "Low on memory");
		super.onLowMemory();
	}

	/**
	 * START_STICKY lets the system recreate the service after it is killed, and startServer then
	 * runs again.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		startServer();
		return START_STICKY;
	}

	/**
	 * 接收其它地方发来的通知
	 *
	 */
	public class NotificationReceiver extends BroadcastReceiver {
		final IJettyService service;

		public NotificationReceiver(IJettyService service) {
			this.service = service;
		}

		/**
		 * Maps notifi_status to the ticker text: 2 gives running+transport, 4 gives
		 * running+receive, 8 gives recovery_wifi, 16 gives running and 32 gives wifi_open. Any
		 * other value leaves the text empty, but the notification is still shown.
		 */
		public void onReceive(Context context, Intent recIntent) {
			Bundle bundle = recIntent.getExtras();
			if (bundle != null) {
				int info = bundle.getInt("notifi_status");
				Class cls = (Class) bundle.getSerializable("class_in");
				String description = "";
				if (info == 2) {
					description = service.getText(R.string.running) + service.getString(R.string.transport);
				} else if (info == 4) {
					description = service.getText(R.string.running) + service.getString(R.string.receive);
				} else if (info == 8) {
					description = service.getString(R.string.recovery_wifi);
				} else if (info == 16) {
					description = service.getString(R.string.running);
				} else if (info == 32) {
					description = service.getString(R.string.wifi_open);
				}
				Logger2.info("Jetty", "@NotificationReceiver --description =" + description);
				service.showNotification(context, description, cls);
			}
		}
	}

}
