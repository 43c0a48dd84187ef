/*
 * Settings screen. onCreate inflates the layout, looks up the views, seeds the three check boxes
 * from SettingsStore and attaches one listener per row or box. onResume reloads the avatar bitmap
 * and nickname each time the screen shows. The dialog builders keep the chosen index in a
 * one-element array that both the choice listener and the button listener share. showPathDialog
 * also fills pathList to match the storage items it offers. resetMediaState deletes media files
 * listed in the history provider and then updates every history row.
 */
package cn.renvovio.messenger;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvovio.BaseActivity;
import cn.renvovio.bitmapfun.util.StorageUtils;
import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.FileUtil;
import cn.renvovio.messenger.util.SettingsStore;
import cn.renvovio.messenger.view.AndouDialog;
import cn.renvovio.provider.HistoryContract;
import cn.renvovio.setname.AppPrefs;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateListener;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Settings
 */
public class SettingsActivity extends BaseActivity {

    private LinearLayout bannerLayout;// 名字 banner
    private LinearLayout cacheLayout;
    private LinearLayout clearLayout;
    private RelativeLayout titleLayout;// 标题栏

    private ImageView avatarView;// 头像
    private TextView nameView;// 昵称

    private CheckBox autoUpdateBox;// 是否自动持续更新
    private CheckBox notifyBox;// 是否启用新消息震动提示
    private CheckBox wifiOnlyBox; // 仅wifi下载多媒体选项

    private FeedbackAgent feedbackAgent;// 用户反馈代理

    /**
     * Storage paths that showPathDialog rebuilds each time it runs, in the same order as the
     * labels shown in the dialog.
     */
    String[] pathList = null;
    /**
     * The avatar currently set on avatarView. onResume replaces it and onDestroy recycles it.
     */
    Bitmap background; // 头像缓存

    UmengUpdateListener updateListener = new UpdateResponseListener(this); //检查更新事件监听器


    /**
     * 删除媒体库中的记录及对应文件
     */
    private int deleteMediaFile(String path, String type) {
        // An empty or null path returns -1 and touches neither the MediaStore nor the file system.
        int result = -1;
        if (!TextUtils.isEmpty(path)) {
            String[] selectionArgs = new String[]{path};
            // Only "audio", "image" and "video" remove a MediaStore row. The row is matched on its
            // _data column, which equals the path. Any other type skips this step, but the file
            // below is still deleted.
            if ("audio".equals(type)) {
                getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        "_data = ?", selectionArgs);
            } else if ("image".equals(type)) {
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "_data = ?", selectionArgs);
            } else if ("video".equals(type)) {
                getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        "_data = ?", selectionArgs);
            }
            File file = new File(path);
            // The method returns whatever FileUtil.deleteFile reports for the file.
            result = FileUtil.deleteFile(this, file);
        }
        return result;
    }

    /**
     * Must run before bindListeners, because that method attaches listeners to the fields assigned
     * here and they are null until then.
     */
    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.fragment_nav_layout);
        bannerLayout = (LinearLayout) findViewById(R.id.settings_banner_layout);
        cacheLayout = (LinearLayout) findViewById(R.id.settings_cache_button);
        clearLayout = (LinearLayout) findViewById(R.id.settings_clear_button);

        avatarView = (ImageView) findViewById(R.id.baby_avatar_view);
        nameView = (TextView) findViewById(R.id.detail_name_view);

        autoUpdateBox = (CheckBox) findViewById(R.id.autoupdate_check);
        autoUpdateBox.setChecked(SettingsStore.isNetEnabled(this));

        notifyBox = (CheckBox) findViewById(R.id.notify_check);
        notifyBox.setChecked(SettingsStore.isShakeEnabled(this));

        wifiOnlyBox = (CheckBox) findViewById(R.id.download_check);
        // This box starts from SettingsStore.isSoundEnabled, and SoundCheckListener is attached to
        // it in bindListeners.
        wifiOnlyBox.setChecked(SettingsStore.isSoundEnabled(this));
    }

    /**
     * Tests whether a directory is writable by creating a probe file in it. If the file is new,
     * the result is whether createNewFile succeeded, and an IOException leaves it false. If the
     * file already exists, the result is File.canWrite.
     */
    private boolean canWriteDir(String path) {
        boolean writable = false;
        File file = new File(path, "shanchuan_test.txt");
        if (!file.exists()) {
            try {
                writable = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Asks for the probe file to be deleted when the VM exits, rather than at once.
            file.deleteOnExit();
        } else {
            writable = file.canWrite();
        }
        return writable;
    }

    /**
     * The two listeners on a row or box each get this activity, so they can call back into its
     * dialogs and settings.
     */
    private void bindListeners() {
        // 关闭
        titleLayout.setOnClickListener(new SettingsCloseListener(this));
        // 编辑名字
        bannerLayout.setOnClickListener(new NameSetClickListener(this));
        // 缓存大小管理
        cacheLayout.setOnClickListener(new StoragePathRowListener(this));
        // 清空历史记录
        clearLayout.setOnClickListener(new ClearHistoryRowListener(this));
        // 新消息震动提示
        notifyBox.setOnCheckedChangeListener(new ShakeCheckListener(this));
        // 自动持续更新选项
        autoUpdateBox.setOnCheckedChangeListener(new NetCheckListener(this));
        // 省流量下载s选项
        wifiOnlyBox.setOnCheckedChangeListener(new SoundCheckListener(this));
    }

    final void showOptionsDialog() {
        // A one-element array lets ClearHistoryChoiceListener record the picked index where
        // ClearHistoryClickListener can read it. It starts at 0, the same item the dialog
        // preselects.
        final int mChecked[] = {0};

        // the listeners act on button 1, the second one, as the exit dialog's OK
        int[] btnIds = new int[]{R.string.cancel,
                R.string.confirm};

        AndouDialog dialog = new AndouDialog(this).addTitle(R.string.choice).addSingleChoice(
                new int[]{R.string.media_only, R.string.media_and_history}, 0,
                new ClearHistoryChoiceListener(this, mChecked)).addButtons(btnIds,
                new ClearHistoryClickListener(this, mChecked));
        dialog.show();
    }

    /**
     * Builds the storage choice dialog from CommonUtils.getVolumes. With one volume there is a
     * single label and enabled stays null. With two or more, only the first two map entries are
     * used, and each is tested with canWriteDir. When the map is null or empty, the primary
     * external storage directory is used instead.
     */
    final void showPathDialog() {
        Map<String, Boolean> volumes = CommonUtils.getVolumes(this);
        // the listeners act on button 1, the second one, as the exit dialog's OK
        int[] btnIds = new int[]{R.string.cancel,
                R.string.confirm};
        String[] items = null;
        boolean[] enabled = null;
        if (volumes != null && volumes.size() > 0) {
            switch (volumes.size()) {
                // A single volume is labelled internal when its map value is false and external
                // otherwise. Its path becomes the only entry of pathList.
                case 1: {
                    Iterator<Map.Entry<String, Boolean>> it = volumes.entrySet().iterator();
                    String n = "";
                    while (it.hasNext()) {
                        Map.Entry<String, Boolean> entry = it.next();
                        n = entry.getKey();
                        boolean emulated = !entry.getValue(); // getVolumes maps a path to removable
                        if (emulated) {
                            items = new String[]{getString(R.string.int_disk)};
                        } else {
                            items = new String[]{getString(R.string.ext_disk)};
                        }
                    }
                    pathList = new String[]{n};
                    break;
                }
                // Entries past the second are never read. For example, with three volumes, index
                // reaches 2 after two entries and the loop stops.
                default: {
                    pathList = new String[2];
                    items = new String[2];
                    enabled = new boolean[2];
                    Iterator<Map.Entry<String, Boolean>> it = volumes.entrySet().iterator();
                    int index = 0;
                    while (it.hasNext()) {
                        if (index > 1) {
                            break;
                        }
                        Map.Entry<String, Boolean> entry = it.next();
                        String path = entry.getKey();
                        boolean emulated = !entry.getValue(); // getVolumes maps a path to removable
                        // A volume that fails the write probe keeps its label with a no-permission
                        // suffix, and its enabled flag is false.
                        boolean writable = canWriteDir(path);
                        pathList[index] = path;
                        if (emulated) {
                            if (writable) {
                                items[index] = getString(R.string.int_disk);
                                enabled[index] = true;
                            } else {
                                items[index] = getString(R.string.int_disk) + "(" + getString(R.string.no_permission) + ")";
                                enabled[index] = false;
                            }
                        } else {
                            if (writable) {
                                items[index] = getString(R.string.ext_disk);
                                enabled[index] = true;
                            } else {
                                items[index] = getString(R.string.ext_disk) + "(" + getString(R.string.no_permission) + ")";
                                enabled[index] = false;
                            }
                        }
                        index++;
                    }
                    break;
                }
            }
        } else {
            // With no volumes reported, StorageUtils decides whether the single entry is labelled
            // internal or external.
            pathList = new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()};
            if (StorageUtils.isExternalStorageEmulated()) {
                items = new String[]{getString(R.string.int_disk)};
            } else {
                items = new String[]{getString(R.string.ext_disk)};
            }
        }
        // The saved path chooses the preselected item. If no path matches, the choice stays at 0.
        // For example, if the saved path equals pathList[1], select becomes 1.
        String currentPath = SettingsStore.getSavePosition(this);
        int select = 0;
        for (int i = 0; i < items.length; i++) {
            if (pathList[i].equals(currentPath)) {
                select = i;
                break;
            }
        }
        // Shared by the choice and button listeners, in the same way as in showOptionsDialog.
        final int mChecked[] = {select};

        AndouDialog dialog = new AndouDialog(this)
                .addTitle(R.string.save_path_detail)
                .setEnabledItems(enabled)
                .addSingleChoice(items, select, new StoragePathChoiceListener(this, mChecked))
                .addButtons(btnIds, new StoragePathClickListener(this, mChecked));
        dialog.show();
    }

    /**
     * When checked is true, each history row whose second queried column is 0 has its path
     * base64-decoded and passed to deleteMediaFile along with its type. The provider update and
     * the toast run whether checked is true or false.
     */
    public void resetMediaState(boolean checked) {
        if (checked) {
            Cursor c = getContentResolver().query(HistoryContract.CONTENT_URI, new String[]{
                    "p2_t1", "d3", "c1_g4"}, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    String path = CommonUtils.decodeBase64(c.getString(0));
                    int isMedia = c.getInt(1);
                    String type = c.getString(2);
                    if (isMedia == 0) {
                        if (checked) {
                            deleteMediaFile(path, type);
                        }
                    }
                }
                c.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put("d1_l8", Integer.valueOf(1));
        // No selection is passed, so "d1_l8" is set to 1 on every history row.
        getContentResolver().update(HistoryContract.CONTENT_URI, values, null,
                null);
        Toast.makeText(this, R.string.has_cleared_history, Toast.LENGTH_SHORT)
                .show();

    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse of the slide used to open this screen.
        overridePendingTransition(R.anim.enter_left, R.anim.exit_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        feedbackAgent = new FeedbackAgent(this);
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is recycled only if it is still live, so a bitmap that is null or already
        // recycled is left alone.
        if (background != null && !background.isRecycled()) {
            background.recycle();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SettingsActivity");
        MobclickAgent.onResume(this);
        // The new bitmap is put on the view before the old one is recycled, so the view never
        // draws a recycled bitmap.
        Bitmap old = background;
        background = AppPrefs.loadIconBitmap(this);
        if (background == null) {
            avatarView.setImageResource(R.drawable.default_icon);
        } else {
            avatarView.setImageBitmap(background);
        }
        if (old != null && !old.isRecycled()) {
            old.recycle();
        }
        nameView.setText(AppPrefs.getNickname(this));
    }

}
