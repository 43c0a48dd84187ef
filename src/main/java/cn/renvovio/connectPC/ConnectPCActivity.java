/*
 * Shows how to reach this device from a PC through a local web address and a 4-digit code, and
 * switches the view as Wi-Fi and hotspot state change. onCreate makes the code before building the
 * views, creates the hotspot manager, registers NetworkConnectChangedReceiver and starts a
 * FileScanThread. After that, onResume and the receiver refresh the screen. The receiver writes
 * the activity's package-private fields directly, so those fields must be set before the receiver
 * runs. The ViewFlipper shows child 0 when the hotspot is on or the network has dropped, child 1
 * while loading, and child 2 when a Wi-Fi network is connected.
 */
package cn.renvovio.connectPC;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.renvovio.BaseActivity;
import cn.renvovio.messenger.R;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.WifiApManager;
import cn.renvovio.messenger.util.WifiApUtil;
import cn.renvovio.setname.AppPrefs;

import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.Locale;

public class ConnectPCActivity extends BaseActivity implements OnClickListener {

	/** 返回按钮 */
	private RelativeLayout backView;
	private ImageView helpButton;
	/**
	 * codeLabel, codeText, urlText, flipper and pinCode are package-private because
	 * NetworkConnectChangedReceiver updates them directly.
	 */
	TextView codeLabel;
	private ImageView loadingIcon;
	private TextView statusText;
	private TextView wifiSettingsText;
	/** 切换FlipperView */
	ViewFlipper flipper;
	TextView urlText;
	TextView codeText;
	private AnimationDrawable loadingAnimation;
	private WifiApManager hotspotManager;
	private NetworkConnectChangedReceiver networkReceiver;
	/**
	 * Starts empty and is replaced in onCreate before any view displays it.
	 */
	String pinCode = "";
	
	/**
	 * Must run after setContentView, since each lookup searches the activity_connect_pc layout.
	 * The back view and the Wi-Fi settings text both route to onClick, and the help icon opens
	 * ConnectPCHelp.
	 */
	private void initViews() {
		backView = (RelativeLayout) findViewById(R.id.linea_title_nav_back);
		helpButton = (ImageView) findViewById(R.id.iv_connect_pc_help);
		helpButton.setOnClickListener(new OpenHelpClickListener(this));
		backView.setOnClickListener(this);

		flipper = (ViewFlipper) findViewById(R.id.vf_appwidget_container);

		loadingIcon = (ImageView) findViewById(R.id.iv_pconnect_loading);
		wifiSettingsText = (TextView) findViewById(R.id.tv_connect_pc_status_wifi_settings);
		wifiSettingsText.setOnClickListener(this);
		
		
		urlText = (TextView) findViewById(R.id.tv_connect_static_status);
		statusText = (TextView) findViewById(R.id.tv_connect_pc_status);
		
		codeLabel = (TextView) findViewById(R.id.tv_connect_pc_code);
		codeText = (TextView) findViewById(R.id.tv_connect_pc_code2);

	}

	/**
	 * Sets the animation resource as the icon background on each call, then starts it. The
	 * drawable is kept so that stopLoading can stop it.
	 */
	final void startLoading() {
		loadingIcon.setBackgroundResource(R.anim.connect_loading_animation);
		loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
		loadingAnimation.start();
	}

	/**
	 * The null check covers a stop that comes before any startLoading, such as updateHotspotStatus
	 * on the first onResume.
	 */
	final void stopLoading() {
		if (loadingAnimation != null)
			loadingAnimation.stop();
	}

	/**
	 * nextInt(10000) gives 0 to 9999 and %04d pads it, so 7 becomes "0007". The code is handed to
	 * AppPrefs.savePcPwd before it is returned.
	 */
	private String generatePinCode() {
		// 4-digit code for the PC connection, taken from a secure random source
		String code = String.format(Locale.US, "%04d", new SecureRandom().nextInt(10000));
		AppPrefs.savePcPwd(getApplicationContext(), code);
		return code;
	}
	
	private void startFileScan() {
		// Runs the scan request on its own thread so the HTTP call stays off the main thread.
		new FileScanThread(this).start();
	}
	
	
	/**
	 * Does nothing unless the hotspot is on. When it is, this shows the URL for this device's IP
	 * on port 6789 and the code, switches to child 0, stops the loading animation, and puts the
	 * hotspot SSID into the status text.
	 */
	final void updateHotspotStatus() {
		if (hotspotManager.isWifiApEnabled()) {
			String ssid = hotspotManager.getWifiApSsid();
			String ip2 = WifiApUtil.getIpAddress(this);
			urlText.setText("http://" + ip2 + ":6789");
			codeLabel.setVisibility(View.VISIBLE);
			codeText.setVisibility(View.VISIBLE);
			codeText.setText(pinCode);
			flipper.setDisplayedChild(0);
			stopLoading();
			statusText.setText(String.format(getString(R.string.pconnect_activity_pc_status_ap_enabled), ssid));
		}
	}

	/**
	 * Listens for both Wi-Fi on/off changes and network connection changes. The receiver is
	 * created once and reused on later calls.
	 */
	private void registerNetworkReceiver() {
		if (networkReceiver == null)
			networkReceiver = new NetworkConnectChangedReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(networkReceiver, filter);
	}

	/**
	 * Exceptions are swallowed so that unregistering a receiver that is not registered does not
	 * crash onDestroy.
	 */
	private void unregisterNetworkReceiver() {
		try {
			if (networkReceiver != null)
				unregisterReceiver(networkReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.linea_title_nav_back:
			finish();
			break;
		case R.id.tv_connect_pc_status_wifi_settings:
			// Opens the system Wi-Fi network picker so the user can join a network.
			Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
			startActivity(intent);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_pc);
		// The code is made before the views so pinCode is already set when onResume or the
		// receiver first displays it.
		pinCode = generatePinCode();
		initViews();
		// 新建WifiApManager类对象，传递Context参数
		WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		hotspotManager = new WifiApManager(this, mWifiManager);
		// Registered here and unregistered in onDestroy, so the receiver stays active while the
		// activity is paused.
		registerNetworkReceiver();
		startFileScan();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterNetworkReceiver();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later getIntent calls return the newest intent when the activity is reused.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ConnectPCActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ConnectPCActivity");
		MobclickAgent.onResume(this);
		// Refreshes the hotspot view on every return to the screen, because the receiver only
		// listens to Wi-Fi and network broadcasts.
		updateHotspotStatus();
	}

	/**
	 * 接收系统网络变化
	 */
	public static class NetworkConnectChangedReceiver extends BroadcastReceiver {
		final ConnectPCActivity activity;

		public NetworkConnectChangedReceiver(ConnectPCActivity connectPCActivity) {
			this.activity = connectPCActivity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			 // Wi-Fi on/off changes are only logged; the screen itself reacts only to the network
			 // state changes handled below.
			 String action = intent.getAction();
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				// A missing extra falls back to 0, which equals WIFI_STATE_DISABLING.
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				switch (wifiState) {
				case WifiManager.WIFI_STATE_DISABLING: // 0 -------- Wi-Fi正在关闭
					Logger2.error("APActivity", "WIFI_STATE_DISABLING");
					break;
				case WifiManager.WIFI_STATE_DISABLED: // 1---------Wi-Fi关闭状态
					Logger2.error("APActivity", "WIFI_STATE_DISABLED");
					break;
				case WifiManager.WIFI_STATE_ENABLING: // 2---------Wi-Fi正在开启
					Logger2.error("APActivity", "WIFI_STATE_ENABLING");
					break;
				case WifiManager.WIFI_STATE_ENABLED: // 3---------Wi-Fi开启打开状态
					Logger2.error("APActivity", "WIFI_STATE_ENABLED");
					break;
				}
			}

			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				// 该广播接收的是网络状态的信息
				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					// 获取网络连接的状态
					State state = networkInfo.getState();
					// Only CONNECTED shows the URL and code on child 2. The other handled states
					// switch to the loading child 1 first.
					boolean isConnected = state == State.CONNECTED;
					if (isConnected) {
						activity.codeLabel.setVisibility(View.VISIBLE);
						activity.codeText.setVisibility(View.VISIBLE);
						String ip2 = WifiApUtil.getIpAddress(activity);
						activity.urlText.setText("http://" + ip2 + ":6789");
						activity.codeText.setText(activity.pinCode);
						activity.flipper.setDisplayedChild(2);
						activity.stopLoading();
						Logger2.error("APActivity", "CONNECTED");

					} else {
						switch (state) {
						case UNKNOWN:// 未知状态
							activity.startLoading();
							activity.flipper.setDisplayedChild(1);
							Logger2.error("APActivity", "UNKNOWN");
							break;

						case CONNECTING:// 连接中
							activity.codeLabel.setVisibility(View.INVISIBLE);
							activity.codeText.setVisibility(View.INVISIBLE);
							activity.startLoading();
							activity.flipper.setDisplayedChild(1);
							Logger2.error("APActivity", "CONNECTING");
							break;
						// Also calls updateHotspotStatus, so if the hotspot is on the view ends on
						// child 0 with the code visible again.
						case DISCONNECTING:// 正在断开连接
							activity.codeLabel.setVisibility(View.INVISIBLE);
							activity.codeText.setVisibility(View.INVISIBLE);
							activity.startLoading();
							activity.flipper.setDisplayedChild(1);
							activity.updateHotspotStatus();
							Logger2.error("APActivity", "DISCONNECTING");
							break;
						case DISCONNECTED:// 断开
							// Ends on child 0 with the animation stopped and the code hidden. The
							// updateHotspotStatus call then brings back the hotspot details if the
							// hotspot is on.
							activity.startLoading();
							activity.flipper.setDisplayedChild(1);
							activity.flipper.setDisplayedChild(0);
							activity.stopLoading();
							activity.codeLabel.setVisibility(View.INVISIBLE);
							activity.codeText.setVisibility(View.INVISIBLE);
							activity.updateHotspotStatus();
							Logger2.error("APActivity", "DISCONNECTED");
							break;
						default:
							break;
						}
					}
				}
			}
		}
	}
}
