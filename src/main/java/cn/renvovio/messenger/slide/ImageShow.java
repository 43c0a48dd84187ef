/*
 * Activity that shows one image, chosen by the image_id extra, inside an ImageScrollLayout filled
 * with two inflated pages, and passes the ip extra to that layout for its percent URLs. If the id
 * is missing or the ip extra is empty, onCreate stops after setting the content view, leaving
 * scrollLayout and iconLoader null. From onStart to onStop a FinishMe receiver listens for the
 * FINISH_ME action, so the layout's broadcast on reaching page 0 finishes this activity.
 */
package cn.renvovio.messenger.slide;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;

import cn.renvovio.BaseActivity;
import cn.renvovio.R;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.view.MediaIconLoader;

import com.umeng.analytics.MobclickAgent;

public class ImageShow extends BaseActivity {

	private ImageView imageView;
	private ImageScrollLayout scrollLayout;
	private MediaIconLoader iconLoader;
	FinishMe finishReceiver;
	private String ipList;
	Handler handler = new FinishHandler(this);

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Strict mode is set only from API 11; the VM policy's penaltyDeath kills the process on a
		// leaked SQLite or closable object, while thread violations are only logged.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
					.detectNetwork().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
					.detectLeakedClosableObjects().penaltyLog().penaltyDeath().build());
		}
		setContentView(R.layout.image_show);
		// -1 marks a missing image_id and is checked below.
		long id = getIntent().getLongExtra("image_id", -1);
		ipList = getIntent().getStringExtra("ip");
		Logger2.info("ImageShow", "ID == " + id);
		Logger2.info("ImageShow", "Ip == " + ipList);

		if (id == -1 || TextUtils.isEmpty(ipList)) {
			Logger2.error("ImageShow", "the id got is  -1 or ip is null");
			return;
		}

		scrollLayout = (ImageScrollLayout) findViewById(R.id.scrollLayoutTest);
		scrollLayout.setIp(ipList);
		// Inflating with scrollLayout as the root attaches each layout as a child in call order,
		// so img_show_layout comes before img_show_layout_two.
		LayoutInflater.from(this).inflate(R.layout.img_show_layout, scrollLayout);
		LayoutInflater.from(this).inflate(R.layout.img_show_layout_two, scrollLayout);
		imageView = (ImageView) findViewById(R.id.imageView);

		iconLoader = new MediaIconLoader(this, 0, 12);
		iconLoader.display(imageView, id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger2.info("ImageShow", "-------------onDestroy------------");
		if (null != iconLoader) {
			iconLoader.shutdown();
		}
		System.gc();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// scrollLayout is null when onCreate returned early, so no message is sent then;
			// whenever scrollLayout is set, ipList is non-empty.
			if (null != scrollLayout && scrollLayout.getCurrentScreen() == 1) {
				String[] iplist = ipList.split(",");
				for (int i = 0; i < iplist.length; i++) {
					String ip = iplist[i];
					String url = "http://" + ip + ":6789/waiter/imageinfo?percent=back";
					// Each back URL is posted on its own new thread, not through the layout's
					// handler.
					new PostUrlThread(this, url).start();
				}
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ImageShow");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ImageShow");
		MobclickAgent.onResume(this);
		if (iconLoader != null) {
			iconLoader.resume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is built once and registered again on every onStart.
		if (finishReceiver == null) {
			finishReceiver = new FinishMe(this);
		}
		registerReceiver(finishReceiver, new IntentFilter("cn.quavilix.action.FINISH_ME"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// unregisterReceiver throws if the receiver is not registered; the catch logs that instead
		// of failing onStop.
		try {
			if (finishReceiver != null) {
				unregisterReceiver(finishReceiver);
			}
		} catch (Exception e) {
			Logger2.error("ImageShow", "Exception is " + e);
		}
	}

}
