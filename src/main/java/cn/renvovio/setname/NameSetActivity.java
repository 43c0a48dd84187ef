/*
 * Lets the user choose a nickname and avatar, either typed and photographed here or taken from a
 * social sign-in, then saves both and moves on. Avatar changes run as a chain of activity results.
 * Request 0 (camera, writing to photoFile) or request 1 (gallery pick) leads to cropPhoto, whose
 * request 2 returns a small bitmap that is shown in avatarView and sets avatarChanged. saveName
 * later reads the shown image back as PNG bytes into the profile provider, keyed by device ID, and
 * writes the nickname through AppPrefs. Social results arrive through ShareSDK callbacks relayed
 * to handleMessage, or through listener classes such as UserInfoUpdater that write into nameText,
 * avatarView, avatarChanged and avatarLoader directly.
 */
package cn.renvovio.setname;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvovio.BaseActivity;
import cn.renvovio.R;
import cn.renvovio.XenderApplication;
import cn.renvovio.invite.SocialFriendsActivity;
import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.FileUtil;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.view.AndouDialog;
import cn.renvovio.messenger.view.AndouDialog.OnActionSheetButtonClick;
import cn.renvovio.messenger.view.InternetIconLoader;
import cn.renvovio.provider.ProfileContract;
import cn.renvovio.sns.QqWeiboApi;
import cn.renvovio.sns.ShareType;
import cn.renvovio.sns.WeiboApi;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.twitter.Twitter;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class NameSetActivity extends BaseActivity implements Handler.Callback,
        PlatformActionListener {
    /**
     * Same object as this, set in onCreate; the listener classes read it to reach AppPrefs and
     * other helpers.
     */
    Context context;
    TextView nameText;
    ImageView avatarView;
    Bitmap avatarBitmap;
    /**
     * Set by a crop result or a social avatar load and read by saveName to decide whether the
     * avatar row is written; onDestroy clears it.
     */
    boolean avatarChanged = false;
    /**
     * Stays null until a social profile brings an icon URL; UserInfoUpdater creates it then and
     * reuses it afterwards.
     */
    InternetIconLoader avatarLoader;
    /**
     * Built while the activity is constructed, which Android does on the main thread, so messages
     * from ShareSDK callbacks are handled there.
     */
    private Handler handler = new Handler(this);
    private RelativeLayout shareLayout;
    private LinearLayout primaryLayout;
    private LinearLayout nicknameLayout;
    private LinearLayout qqLayout;
    private LinearLayout tencentLayout;
    private LinearLayout weiboLayout;
    private LinearLayout chineseLayout;
    private LinearLayout nonChineseLayout;
    private LinearLayout facebookLayout;
    private LinearLayout twitterLayout;
    /**
     * Null until initQQ finds a valid QQ session; fetchQQUserInfo depends on it being set.
     */
    UserInfo qqUserInfo = null;
    /**
     * Directory under the application's storage base that receives camera captures.
     */
    private File cacheDir;
    /**
     * Target of the last camera capture, kept across recreation through instance state and deleted
     * by saveName.
     */
    File photoFile;
    private WeiboApi sinaWeiboSdk;
    private Button submitButton;

    /**
     * Launch extra; a value of "1" selects the zoom exit animation in finish.
     */
    String fromSplash;
    String fromMain;

    ProgressDialog progressDialog = null;
    QqWeiboApi tencentWeiboSdk;

    /**
     * Maps a sign-in button's view ID to its ShareSDK platform; any ID other than the Facebook and
     * Twitter buttons returns null without calling ShareSDK.
     */
    Platform getPlatform(int res) {
        String pname = null;
        switch (res) {
            case R.id.btn_facebook_login:
                pname = Facebook.NAME;
                break;
            case R.id.btn_twitter_login:
                pname = Twitter.NAME;
                break;
        }// switch

        return pname != null ? ShareSDK.getPlatform(context, pname) : null;
    }

    /**
     * Opens the friends screen with the social type in the SHARE_MEDIA extra;
     * openFriendsWithPlatform and openSinaFriends reach the same screen with other extra keys.
     */
    void openFriends(ShareType social) {
        Intent intent = new Intent(this, SocialFriendsActivity.class);
        intent.putExtra("SHARE_MEDIA", social);
        startActivity(intent);
    }
    
    /**
     * 把Bitmap转Byte
     */
    private byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole bitmap is encoded in memory, and the array returned is what saveCustomAvatar
        // stores as the avatar value.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] tmpdata = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tmpdata;
    }

    private byte[] getImageBytes(ImageView imageView) {
        // Uses the foreground drawable and falls back to the view background when none is set;
        // either one must be a BitmapDrawable for the cast to succeed.
        BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
        if (bd == null) {
            bd = (BitmapDrawable) imageView.getBackground();
        }
        Bitmap bitmap = bd.getBitmap();
        byte[] bytes = null;
        // Returns null when the drawable holds no bitmap.
        if (bitmap != null) {
            bytes = toPngBytes(bitmap);
        }
        return bytes;
    }
    
    /**
     * Gallery picker limited to images in external media; pickImage starts it as request code 1.
     */
    public static Intent createPickImageIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        return intent;
    }

    void openFriendsWithPlatform(String name) {
        Intent intent = new Intent(this, SocialFriendsActivity.class);
        intent.putExtra("SHARE_PLAT", name);
        startActivity(intent);
    }

    /**
     * Sends the Sina user ID and access token along with the SINA type.
     */
    final void openSinaFriends(String uid, String accessToken) {
        Intent intent = new Intent(this, SocialFriendsActivity.class);
        intent.putExtra("UID", uid);
        intent.putExtra("SHARE_MEDIA", ShareType.SINA);
        intent.putExtra("AccessToken", accessToken);
        startActivity(intent);
    }

    /**
     * Blocking download and decode; returns null on any IOException or when the bytes cannot be
     * decoded, and the finally block closes the stream and disconnects on every path.
     */
    private static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection c = null;
        InputStream in = null;
        try {
            c = (HttpURLConnection) new URL(url)
                    .openConnection();
            c.setDoInput(true);
            c.connect();
            in = c.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (c != null) {
                c.disconnect();
            }
        }

        return bitmap;
    }

    /**
     * Action sheet whose take-picture and pick items go to AvatarSheetListener; the cancel button
     * has no handler of its own.
     */
    final void showAvatarDialog() {
        // 1.准备菜单
        new AndouDialog(this).addTitle(R.string.setheadimg)
            .addItems(new int[] { R.string.takepicture, R.string.pick }, new AvatarSheetListener(this))
            .addButtons(new int[]{R.string.cancel}, (OnActionSheetButtonClick)null)
            .show();
    }

    /**
     * Shows the stored nickname as text. Without one, it builds a hint from the device
     * manufacturer with spaces removed, and an empty manufacturer is replaced by a fixed
     * seven-letter name.
     */
    private void refreshNameDisplay() {
        String oldName = AppPrefs.getNickname(context);
        String model = android.os.Build.MANUFACTURER.replace(" ", "");
        if (TextUtils.isEmpty(model)) {
            model = "Sharely";
        }
        Logger2.info("name_set", "---------oldName----" + oldName);

        if (!TextUtils.isEmpty(oldName)) {
            nameText.setText(oldName);
        } else if ("unknown".equalsIgnoreCase(model)) {
            String def = getResources().getString(R.string.default_nickname);
            nameText.setHint(def);
        } else if (model.length() < 13) {
            nameText.setHint(model);
        } else {
            String def = getResources().getString(
                    R.string.default_nickname_shortly);
            nameText.setHint(def);
        }
    }

    /**
     * Saves the typed name, or the hint when the field is empty, plus the avatar when it changed,
     * then starts the next page. The nickname is rewritten only when it differs from the stored
     * one, and the toast appears only when something changed. The captured photo is deleted on
     * every call, whether or not the name was accepted.
     */
    final void saveName() {
        String newName = "" + nameText.getText();
        if (TextUtils.isEmpty(newName)) {
            newName = "" + nameText.getHint();
        }
        String oldName = AppPrefs.getNickname(context);
        if (avatarChanged) {
            saveCustomAvatar();
        }

        // A name of only spaces keeps the user on this screen with an error, but the avatar has
        // already been saved by this point.
        if (!TextUtils.isEmpty(newName.trim())) {
            if (!newName.equals(oldName)) {
                AppPrefs.saveNickname(context, newName);
            }
            if (avatarChanged || !newName.equals(oldName)) {
                Toast.makeText(context, R.string.yourinfoupdated, Toast.LENGTH_SHORT).show();
            }
            // NextPageLauncher runs on a later pass of the main looper, after this method has
            // returned.
            handler.post(new NextPageLauncher(this));
        } else {
            Toast.makeText(NameSetActivity.this, R.string.emptyname, Toast.LENGTH_LONG).show();
        }

        FileUtil.deleteFile(this, photoFile);
    }

    /**
     * Upserts one row per device in the profile provider, with the device ID in _key and PNG bytes
     * of the shown image in _value. Nothing is written when no device ID is stored.
     */
    private void saveCustomAvatar() {
        // insert into database.
        ContentResolver resolver = getContentResolver();
        String deviceID = AppPrefs.getDeviceId(this);
        if (!TextUtils.isEmpty(deviceID)) {
            String whereClause = "_key=?";
            String[] selectionkeyArgs = new String[] { deviceID };
            Cursor cursor = resolver.query(ProfileContract.CONTENT_URI, null,
                    whereClause, selectionkeyArgs, null);
            ContentValues datas = new ContentValues();
            datas.put("_value", getImageBytes(avatarView));
            // The query only decides between update and insert; an existing row is updated in
            // place by the same key.
            if (cursor != null && cursor.getCount() != 0) {// update
                int res = resolver.update(ProfileContract.CONTENT_URI, datas,
                        whereClause, selectionkeyArgs);
                Logger2.info("name_set", "-------insertMyCustomAvatar----res = " + res);
                cursor.close();
            } else {// insert
                // Insert has no where clause to supply the key, so the key column is added to the
                // values here.
                datas.put("_key", deviceID);
                Uri uri = resolver.insert(ProfileContract.CONTENT_URI, datas);
                Logger2.info("name_set", "-------insertMyCustomAvatar----uri = " + uri);
                if (cursor.getCount() == 0) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Starts the camera with its output going to a new file in cacheDir, and keeps that path in
     * photoFile for request code 0. Nothing more happens when external storage is not mounted or
     * no camera activity exists.
     */
    final void takePhoto() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // Creates the directory if it is missing so the camera app can write the file.
            cacheDir.mkdirs();
            photoFile = new File(cacheDir, createPhotoFileName());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(photoFile));
            try {
                startActivityForResult(intent, 0);
            } catch (ActivityNotFoundException e) {
                Logger2.error("name_set", "activity not found for capture");
            }
        }
    }

    /**
     * Names the capture from the current time to the second, with IMG as a quoted literal prefix
     * and a .jpg suffix, so two captures in the same second get the same name.
     */
    private String createPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Starts the gallery picker as request 1; any exception from starting it is discarded and the
     * screen stays as it was.
     */
    final void pickImage() {
        try {
            startActivityForResult(createPickImageIntent(),
                    1);
        } catch (Exception e) {
        }
    }

    // For our crop function.
    private ComponentName findCropActivity() {
        // Returns the first activity that answers the crop action for images, or null, in which
        // case createCropIntent leaves the intent without a fixed component.
        ComponentName retval = null;

        // Cropping functionality
        PackageManager packageManager = this.getPackageManager();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                64);
        int size = list.size();
        if (size > 0) {
            ResolveInfo resInfo = list.get(0);
            Log.d("test", "name=" + resInfo.activityInfo.name);
            retval = new ComponentName(resInfo.activityInfo.packageName,
                    resInfo.activityInfo.name);
        }

        return retval;
    }

    /**
     * Builds a QQ share with one of ten push images, chosen by (int)(Math.random() * 10). A draw
     * of 0.73 gives index 7, and because the draw is always below 1 the index stays between 0 and
     * 9.
     */
    final void shareToQQ() {
        int i = (int) (Math.random() * 10);
        String url = "http://www.sharely.example/push/t_tx_" + i + ".png";
        String desc = this.getString(R.string.launch_desc);
        desc += getString(R.string.launch_desc_service);
        Bundle params = new Bundle();
        params.putString("title", getString(R.string.share_title));
        params.putString("imageUrl", url);
        params.putString("targetUrl", "http://www.sharely.example/f");
        params.putString("summary", desc);
        params.putInt("req_type", 1);
        params.putString("appName", getString(R.string.app_name));
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        mTencent.shareToQQ(this, params, new ShareQQListener(this));
    }

    /**
     * Requires initQQ to have found a valid session first, since qqUserInfo stays null otherwise;
     * the answer goes to QQUserInfoListener.
     */
    final void fetchQQUserInfo() {
        qqUserInfo.getUserInfo(new QQUserInfoListener(this));
    }

    /**
     * Runs on every resume. It hides a progress dialog that is still showing, reloads the saved
     * Weibo token into the static WeiboApi.accessToken, and prepares qqUserInfo only when the QQ
     * session is still valid.
     */
    public void initQQ() {
        if (progressDialog != null && progressDialog.isShowing()
                && !this.isFinishing()) {
            progressDialog.dismiss();
        }
        WeiboApi.accessToken = AccessTokenKeeper.readAccessToken(this);
        QQAuth qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID",
                this.getApplicationContext());
        if (qqAuth.isSessionValid()) {
            qqUserInfo = new UserInfo(this, qqAuth.getQQToken());
        }
    }

    /**
     * Starts the crop screen as request 2; if it cannot start, the error is logged and the avatar
     * is left as it was.
     */
    protected void cropPhoto(Uri photouri) {
        try {
            Intent intent = createCropIntent(photouri);
            Logger2.info("name_set", "--------intent " + intent);
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Logger2.error("name_set", "doCropPhoto exception " + e);
        }
    }

    /**
     * Posts a Weibo status with a suffixed title and one of ten image URLs, using the caller's
     * token; SinaShareListener receives the result.
     */
    public void shareToSina(String accessToken) {
        String name = getString(R.string.share2friend_title);
        // Same 0 to 9 image choice as shareToQQ.
        int i = (int) (Math.random() * 10);
        String url = "http://www.sharely.example/push/t_wb_" + i + ".png";
        name += " (来自@Sharely)";
        sinaWeiboSdk.postStatusWithUrl(name, accessToken, url,
                new SinaShareListener(this));
    }

    /**
     * SinaUserInfoListener receives the profile of the given uid.
     */
    public void fetchSinaUserInfo(String uid, String accessToken) {
        Logger2.info("name_set", "getSinaUserInfo uid=" + uid);
        sinaWeiboSdk.getUserInfo(uid, accessToken, new SinaUserInfoListener(this));
    }

    /**
     * Asks for a 1:1 crop scaled to 100 by 100 pixels and returned inline, so the result intent
     * carries a Bitmap under the data extra that request 2 reads.
     */
    public Intent createCropIntent(Uri photouri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        ComponentName cname = findCropActivity();
        if (cname != null) {
            intent.setComponent(cname);
        }
        intent.setDataAndType(photouri, "image/*");
        Logger2.info("name_set", "photouri is " + photouri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);

        return intent;
    }

    /**
     * Called once Tencent authorization succeeds; TencentUserInfoListener handles the profile that
     * comes back.
     */
    public void fetchTencentUserInfo() {
        tencentWeiboSdk.getUserInfo(new TencentUserInfoListener(this));
    }

    /**
     * Publishes to Tencent Weibo with one of ten image URLs, picked the same way as in shareToQQ.
     */
    public void shareToTencent() {
        String name = getString(R.string.share2friend_title);
        int i = (int) (Math.random() * 10);
        String url = "http://www.sharely.example/push/t_tx_" + i + ".png";

        tencentWeiboSdk.publishPicUrl(name, url, new TencentShareListener(this));
    }

    /**
     * The exit animation matches how the screen was opened: zoom when from_splash was "1", a left
     * push otherwise. It is set right after super.finish so it applies to this exit.
     */
    @Override
    public void finish() {
        super.finish();
        // 进入动画和退出动画
        if("1".equals(fromSplash)){
            this.overridePendingTransition(
                    R.anim.zoom_enter, R.anim.zoom_exit);
        }else{
            this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        
    }

    /**
     * Handles ShareSDK sign-in results relayed by onComplete, where arg1 of 1 means success; only
     * Facebook and Twitter are acted on, and it returns false in every case.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean flag = false;

        // Holds the Platform that onComplete put in the message.
        Platform plat = (Platform) msg.obj;
        switch (msg.arg1) {
        case 1: {// 操作成功
            PlatformDb platDB = plat.getDb();
            String nickname = platDB.get("nickname");

            if (Facebook.NAME.equalsIgnoreCase(plat.getName())) {
                nameText.setText(nickname);
                // A blank nickname is shown but not saved, so a name already stored stays in
                // place.
                if (!TextUtils.isEmpty(nickname.trim())) {
                    AppPrefs.saveNickname(context, nickname);
                }
                // Fetches a 200 by 200 Graph API picture for the signed-in user ID, blocking the
                // main thread until it finishes; on failure the bitmap is null and the view is
                // cleared.
                avatarView.setImageBitmap(downloadBitmap("http://graph.facebook.com/"
                        + plat.getDb().getUserId()
                        + "/picture?width=200&height=200"));

            } else if (Twitter.NAME.equalsIgnoreCase(plat.getName())) {
                nameText.setText(nickname);
                if (!TextUtils.isEmpty(nickname.trim())) {
                    AppPrefs.saveNickname(context, nickname);
                }

                plat.showUser(null);
            }
            break;
        }
        default: {// 操作失败
            break;
        }
        }

        return flag;
    }

    @Override
    public void onCancel(Platform plat, int action) {
    }

    /**
     * The ShareSDK sign-in result (action 1) goes to handleMessage on the UI thread; later results,
     * such as the showUser answer that handleMessage asks for, are not forwarded.
     */
    @Override
    public void onComplete(Platform plat, int action, HashMap result) {
        if (1 == action) {
            Message msg = new Message();
            msg.arg1 = 1;
            msg.arg2 = action;
            msg.obj = plat;
            handler.sendMessage(msg);
        }
    }

    /**
     * Starts the push agent and ShareSDK, reads the launch extras, and attaches a listener class
     * to each tappable area; each listener holds this activity and calls back into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_name);
        PushAgent.getInstance(this).onAppStart();// umengmessage
        ShareSDK.initSDK(this);

        fromSplash = this.getIntent().getStringExtra("from_splash");
        fromMain = this.getIntent().getStringExtra("from_main");

        // Must be set before the dialog and QqWeiboApi below, which both receive it.
        context = this;
        
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.loading));

        XenderApplication app = (XenderApplication) getApplication();

        cacheDir = new File(app.getStorageBase());

        sinaWeiboSdk = new WeiboApi();
        tencentWeiboSdk = new QqWeiboApi(context);

        nameText = (TextView) findViewById(R.id.name);
        avatarView = (ImageView) findViewById(R.id.avatar);

        primaryLayout = (LinearLayout) findViewById(R.id.primary_layout);
        primaryLayout.setOnClickListener(new AvatarClickListener(this));
        submitButton = (Button) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(new SubmitClickListener(this));

        shareLayout = (RelativeLayout) findViewById(R.id.save_layout);
        shareLayout.setOnClickListener(new SaveLayoutClickListener(this));

        nicknameLayout = (LinearLayout) findViewById(R.id.nickname_layout);
        nicknameLayout.setOnClickListener(new OpenNicknameListener(this));
        // Shows the avatar saved in AppPrefs if there is one, else the default image; onDestroy
        // recycles this bitmap.
        avatarBitmap = AppPrefs.loadIconBitmap(context);
        if (avatarBitmap != null) {
            avatarView.setImageBitmap(avatarBitmap);
        } else {
            avatarView.setImageResource(R.drawable.default_avatar);
        }
        chineseLayout = (LinearLayout) findViewById(R.id.chinese_row_view);
        nonChineseLayout = (LinearLayout) findViewById(R.id.non_chinese_row_view);
        // When CommonUtils.isChinese() is false, the Chinese sign-in row is hidden and the other
        // row is shown; otherwise the layout's own visibility stays.
        if (!CommonUtils.isChinese()) {
            chineseLayout.setVisibility(View.GONE);
            nonChineseLayout.setVisibility(View.VISIBLE);
        }

        weiboLayout = (LinearLayout) findViewById(R.id.btn_sina_login);
        tencentLayout = (LinearLayout) findViewById(R.id.btn_tencent_login);
        qqLayout = (LinearLayout) findViewById(R.id.btn_qq_login);
        facebookLayout = (LinearLayout) findViewById(R.id.btn_facebook_login);
        twitterLayout = (LinearLayout) findViewById(R.id.btn_twitter_login);

        // Login && share
        weiboLayout.setOnClickListener(new WeiboLoginListener(this));
        tencentLayout.setOnClickListener(new TencentLoginListener(this));
        qqLayout.setOnClickListener(new QqLoginListener(this));
        facebookLayout.setOnClickListener(new FacebookLoginListener(this));
        twitterLayout.setOnClickListener(new TwitterLoginListener(this));
    }

    /**
     * Clears avatarChanged and frees the bitmap loaded in onCreate, unless it is already recycled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger2.info("name_set", "------onDestroy-----");
        avatarChanged = false;
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
        }
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
    }

    /**
     * Routes results by request code: 0 is the camera, 1 the gallery, 2 the crop and 10 Tencent
     * authorization. When the Weibo single sign-on handler exists, it sees every result first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.info(
                "name_set",
                "onActivityResult requestCode "
                        + requestCode
                        + ", resultCode "
                        + resultCode
                        + " , system RESULT_OK -1");

        if (WeiboApi.ssoHandler != null) {
            WeiboApi.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // Tencent authorization reports success as RESULT_FIRST_USER, not RESULT_OK, so it is
        // checked apart from the switch below.
        if (requestCode == 10
                && resultCode == Activity.RESULT_FIRST_USER) {
            Logger2.info("name_set", "授权成功了吧-----");
            fetchTencentUserInfo();
            shareToTencent();
            openFriends(ShareType.TENCENT);
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 0: {
                Logger2.debug("gp", "照相机回来了吗");
                // The photo is read from photoFile, the output target set in takePhoto, not from
                // the result intent.
                cropPhoto(Uri.fromFile(photoFile));
                break;
            }
            case 1: {
                if (data != null) {
                    // A pick result without an intent is ignored.
                    cropPhoto(data.getData());
                }
                break;
            }
            case 2: {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The view's earlier drawing-cache bitmap is taken before the new image is
                        // set and recycled only after the swap.
                        Bitmap oldBitmap = avatarView.getDrawingCache();// get
                                                                        // old
                                                                        // bitmap
                        avatarView.setDrawingCacheEnabled(false);
                        Bitmap newbitmap = (Bitmap) extras.getParcelable("data");

                        avatarView.setDrawingCacheEnabled(true);
                        avatarView.setImageBitmap(newbitmap);
                        // Marks the avatar for saving; saveName then stores whatever avatarView
                        // shows at that moment.
                        avatarChanged = true;
                        if (oldBitmap != null && !oldBitmap.isRecycled()) {
                            oldBitmap.recycle();
                        }
                    }
                }
                break;
            }
            }
        }
    }

    /**
     * Checks the stored nickname, not the field, so Back is blocked with a toast until a name has
     * been saved. Otherwise the current input is saved and default back handling continues.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String newName = AppPrefs.getNickname(context);
            if (TextUtils.isEmpty(newName)) {
                Toast.makeText(NameSetActivity.this, R.string.emptyname, Toast.LENGTH_LONG)
                        .show();
                return true;
            } else {
                saveName();
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NameSetActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Restores the capture path written by onSaveInstanceState, so request 0 can still find the
     * photo if the activity was recreated while the camera ran.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String photoFileName = savedInstanceState.getString("current_photo_file");
        if (photoFileName != null) {
            photoFile = new File(photoFileName);
        }
    }

    /**
     * Refreshes the name display and rechecks the QQ session each time the screen returns to the
     * foreground; analytics page tracking is paired with onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NameSetActivity");
        MobclickAgent.onResume(this);
        refreshNameDisplay();

        initQQ();
    }

    /**
     * Stores only the capture path, under the key that onRestoreInstanceState reads; nothing is
     * stored before a capture starts.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("current_photo_file", photoFile.toString());
        }
    }
    

}
