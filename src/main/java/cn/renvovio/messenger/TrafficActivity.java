/*
 * Screen with two category bars. onCreate fills them with drawables, then starts a StorageInfoTask
 * and a TrafficLoadTask, which both receive this activity. onDestroy cancels both tasks. The title
 * bar closes the screen through TrafficCloseListener, and finish plays a reverse slide. The pause
 * and resume hooks only report page start and end to the analytics agent.
 */
package cn.renvovio.messenger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renvovio.messenger.view.CategoryBar;

import com.umeng.analytics.MobclickAgent;

public class TrafficActivity extends Activity {

    /**
     * Assigned in initViews, which onCreate calls before loadIcons, the first code to use them.
     */
    CategoryBar mobileBar, wifiBar;
    Context context;
    /**
     * Kept so onDestroy can cancel it.
     */
    TrafficLoadTask appTask;
    StorageInfoTask trafficTask;
    private RelativeLayout titleBar; //页面标题栏布局


    private void initViews() {
        mobileBar = (CategoryBar) findViewById(R.id.traffic_category_bar);
        wifiBar = (CategoryBar) findViewById(R.id.wifi_traffic_category_bar);
    }


    /**
     * The view with this id must be a TextView, or the cast throws ClassCastException.
     */
    final void setTextById(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /**
     * @Title: loadIcons
     * @Description: 加载统计用图表和色条
     */
    private void loadIcons() {
        int icons[];
        // These five drawables are passed in order to mobileBar's a method.
        icons = new int[]{R.drawable.category_bar_apk,
                R.drawable.category_bar_audio, R.drawable.category_bar_image,
                R.drawable.category_bar_video, R.drawable.category_bar_others};
        for (int i = 0; i < icons.length; i++) {
            mobileBar.a(icons[i]);
        }
        // The array is replaced with two drawables, which are passed in order to wifiBar's a
        // method.
        icons = new int[]{R.drawable.category_bar_app,
                R.drawable.category_bar_up};
        for (int i = 0; i < icons.length; i++) {
            wifiBar.a(icons[i]);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.enter_left, R.anim.exit_right);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);
        context = this;
        titleBar = (RelativeLayout) findViewById(R.id.fragment_nav_layout);
        // Needs the layout set by setContentView, or findViewById returns null.
        titleBar.setOnClickListener(new TrafficCloseListener(this));
        initViews();
        loadIcons();
        // Both tasks start only after the bars are set up.
        trafficTask = new StorageInfoTask(this);
        trafficTask.execute();
        appTask = new TrafficLoadTask(this);
        appTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both tasks are cancelled with interruption. The null checks cover the case where
        // onCreate did not get far enough to create them.
        if (trafficTask != null) {
            trafficTask.cancel(true);
        }
        if (appTask != null) {
            appTask.cancel(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TrafficActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TrafficActivity");
        MobclickAgent.onResume(this);
    }
}
