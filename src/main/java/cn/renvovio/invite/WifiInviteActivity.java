/*
 * Screen that offers the phone's Wi-Fi hotspot as an invite point. onCreate builds the views,
 * creates the WifiApManager, hides both status layouts and registers ApStatusReceiver for hotspot
 * state broadcasts. Each onResume shows the turning-on layout with its animation and posts an
 * EnableWifiApRunnable to handler. When the receiver sees the hotspot enabled, it posts
 * WaitForApIpRunnable to the same handler. showApAddress writes the SSID and an address on port
 * 6789 into the two texts. onDestroy unregisters the receiver and stops apClientsListener if one
 * is set.
 */
package cn.renvovio.invite;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renvovio.BaseActivity;
import cn.renvovio.R;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.WifiApManager;
import cn.renvovio.timer.ApClientsListener;

import com.umeng.analytics.MobclickAgent;

public class WifiInviteActivity extends BaseActivity {

	private ImageView animationImage;
	private LinearLayout apOnLayout, apOffLayout;
	private RelativeLayout apContainer;
	private TextView ssidText,addressText;
	private AnimationDrawable animationDrawable;
	
	/**
	 * Created in onCreate; ApStatusReceiver reads the hotspot state through it.
	 */
	WifiApManager apManager;
	
	ApStatusReceiver apStatusReceiver;
	/**
	 * Not assigned in this class, so onDestroy stops it only if other code has set it.
	 */
	ApClientsListener apClientsListener;
	
	/**
	 * Handler() binds to the looper of the thread that constructs the activity, the main thread.
	 * The receiver and runnables post onto it.
	 */
	Handler handler = new WifiInviteHandler(this);

	private void initViews() {
		apOnLayout = (LinearLayout) findViewById(R.id.invite_ap_on);
		apOffLayout = (LinearLayout) findViewById(R.id.invite_ap_off);
		animationImage = (ImageView) findViewById(R.id.invite_loading);
		apContainer = (RelativeLayout) findViewById(R.id.invite_main);
		ssidText = (TextView) findViewById(R.id.invite_ap_ssid);
		addressText = (TextView) findViewById(R.id.invite_ap_address);
	}

	/**
	 * View states for setViewState. STATE_TURNING_OFF shows apOnLayout and stops the animation.
	 */
	private final static int STATE_DISMISS = 0;
	private final static int STATE_TURNING_ON = 1;
	private final static int STATE_TURNING_OFF = 2;

	/**
	 * Any value other than the three constants changes nothing.
	 */
	void setViewState(int state) {
		switch (state) {
		case STATE_TURNING_ON:
			startAnimation();
			apOffLayout.setVisibility(View.VISIBLE);
			apOnLayout.setVisibility(View.GONE);
			break;
		case STATE_DISMISS:
			stopAnimation();
			apOffLayout.setVisibility(View.GONE);
			apOnLayout.setVisibility(View.GONE);
			break;
		case STATE_TURNING_OFF:
			stopAnimation();
			apOffLayout.setVisibility(View.GONE);
			apOnLayout.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Colours the first occurrence of highLight green. If indexOf returns -1, the text is set
	 * without a span. Example: text "SSID: Home" with highLight "Home" gives start 6 and a span
	 * from 6 to 10.
	 */
	private void highlightText(TextView tv,String text,String highLight){
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		int start = text.indexOf(highLight);
		int length = highLight.length();
		if (start >= 0)
			builder.setSpan(new ForegroundColorSpan(0XFF52B800),
					start,
	                start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(builder);
	}

	void showApAddress(String localIp) {
		String ssidLabel = getResources().getString(R.string.invite_ssid);
		String ssid = apManager.getWifiApSsid();
		String ssidContent = String.format(ssidLabel,ssid);
		highlightText(ssidText,ssidContent,ssid);
		String adressLabel = getResources().getString(R.string.invite_url);
		String address = localIp + ":6789/5";
		String addressContent = String.format(adressLabel,address);
		highlightText(addressText,addressContent,address);
	}

	private void setListeners() {
		apContainer.setOnClickListener(new WifiInviteCloseListener(this));
	}

	private void startAnimation() {
		// The frame animation is set again on every call, so a fresh AnimationDrawable is fetched
		// and started.
		animationImage.setBackgroundResource(R.anim.speder_loading);
		animationDrawable = (AnimationDrawable) animationImage.getBackground();
		animationDrawable.start();
	}

	private void stopAnimation() {
		// This stays null until startAnimation first runs, so the STATE_DISMISS in onCreate stops
		// nothing.
		if (animationDrawable != null)
			animationDrawable.stop();
	}
	
	private void registerApReceiver() {
		// The same receiver object is reused for every registration.
		if (apStatusReceiver == null)
			apStatusReceiver = new ApStatusReceiver(this);
		registerReceiver(apStatusReceiver,
				new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));
	}

	private void unregisterApReceiver() {
		if (apStatusReceiver != null)
			try {
				unregisterReceiver(apStatusReceiver);
			} catch (Exception e) {
				Logger2.error("wifi_invite",
						"unregisterReceiver mApStatusReceiver failure :" + e.getCause());
			}
	}

	@Override
	public void finish() {
		super.finish();
		// Overriding finish gives every close, including the one from WifiInviteCloseListener, the
		// slip-out transition.
		overridePendingTransition(R.anim.transparent, R.anim.click_slip_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_invite);
		initViews();
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		apManager = new WifiApManager(this,wifiManager);
		setListeners();
		// Both status layouts stay hidden until onResume.
		setViewState(STATE_DISMISS);
		registerApReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterApReceiver();
		if(apClientsListener != null)
			apClientsListener.stop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume, including a return from another screen, shows the turning-on state again.
		setViewState(STATE_TURNING_ON);
		// The 10 ms delay runs the hotspot start after onResume returns, on the handler that
		// ApStatusReceiver also posts to.
		handler.postDelayed(new EnableWifiApRunnable(this), 10);
		MobclickAgent.onPageStart("WifiInviteActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WifiInviteActivity");
		MobclickAgent.onPause(this);
	}

}
