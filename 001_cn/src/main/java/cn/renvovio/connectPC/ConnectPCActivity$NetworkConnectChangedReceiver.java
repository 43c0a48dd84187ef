package cn.renvovio.connectPC;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.view.View;

import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.WifiApUtil;

/**
 * 接收系统网络变化
 */
public class ConnectPCActivity$NetworkConnectChangedReceiver extends BroadcastReceiver {
	final ConnectPCActivity activity;

	public ConnectPCActivity$NetworkConnectChangedReceiver(ConnectPCActivity connectPCActivity) {
		this.activity = connectPCActivity;
	}

	/**
	 * Runs on the main thread, so the activity's views are changed directly. Flipper child 1 is
	 * shown while loading, 2 once Wi-Fi is connected, and 0 on the hotspot path.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		 String action = intent.getAction();
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			// A missing extra reads as 0, the value of WIFI_STATE_DISABLING. This branch only
			// logs.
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
			// Broadcasts without network info are ignored.
			if (null != parcelableExtra) {
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				// 获取网络连接的状态
				State state = networkInfo.getState();
				boolean isConnected = state == State.CONNECTED;
				if (isConnected) {
					activity.codeLabel.setVisibility(View.VISIBLE);
					activity.codeText.setVisibility(View.VISIBLE);
					// Uses the same URL and port as updateHotspotStatus. The code is set again
					// because other states hide it.
					String ip2 = WifiApUtil.getIpAddress2(activity);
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
					case DISCONNECTING:// 正在断开连接
						activity.codeLabel.setVisibility(View.INVISIBLE);
						activity.codeText.setVisibility(View.INVISIBLE);
						activity.startLoading();
						activity.flipper.setDisplayedChild(1);
						// Shows the hotspot details instead if a hotspot is running.
						activity.updateHotspotStatus();
						Logger2.error("APActivity", "DISCONNECTING");
						break;
					case DISCONNECTED:// 断开
						// The net effect is child 0 with the animation stopped and the code
						// hidden, unless updateHotspotStatus then finds a hotspot and shows it.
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
