package cn.renvovio.messenger;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvovio.XenderApplication;
import cn.renvovio.bluetooth.BluetoothSender;
import cn.renvovio.invite.InviteMainActivity;
import cn.renvovio.messenger.model.MediaInfo;
import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.SettingsStore;
import cn.renvovio.messenger.util.ShakeDetector;
import cn.renvovio.messenger.util.WifiApManager;
import cn.renvovio.messenger.util.WifiApState;
import cn.renvovio.messenger.util.WifiApUtil;
import cn.renvovio.messenger.util.WifiConfigHelper;
import cn.renvovio.messenger.view.AndouDialog;
import cn.renvovio.messenger.view.BadgeView;
import cn.renvovio.messenger.view.ConnectedFriendsItemView;
import cn.renvovio.messenger.view.RootView;
import cn.renvovio.provider.HistoryContract;
import cn.renvovio.service.GetApIpService;
import cn.renvovio.setname.AppPrefs;
import cn.renvovio.setname.NameSetActivity;
import cn.renvovio.slidemenu.MenuDrawer;
import cn.renvovio.slidemenu.MenuPosition;
import cn.renvovio.slidemenu.MenuType;
import cn.renvovio.timer.Timing;
import cn.priredor.IJettyService;
import cn.sharesdk.framework.ShareSDK;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.feedback.ConversationActivity;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectFriendFragmentActivity extends FragmentActivity
    implements View.OnClickListener, Animation.AnimationListener
{
  public static int currentPage = 0;
  public static int listState = 4;
  public static int savedNetworkId = -1;
  public static boolean isRunning = false;
  private LinearLayout waitingLayout;
  TextView statusText;
  WifiApManager hotspotManager;
  WifiManager wifiManager;
  private FriendsInfoReceiver friendsInfoReceiver;
  private ApStatusReceiver apStatusReceiver;
  private NetWorkStatusReceiver networkStatusReceiver;
  private NeedShareResReceiver needShareResReceiver;
  private SlideImageReceiver slideImageReceiver;
  ScanResultsReceiver scanResultsReceiver;
  private PackageReceiver packageReceiver;
  ConnectFriendDialog loadingDialog;
  MediaPlayer alertSound;
  private MediaPlayer successSound;
  private BadgeView historyBadge;
  String pendingApName;
  Timing pollingTimer;
  private PopupWindow menuPopup;
  private PopupWindow tipPopup;
  private ConnectFriendOptionsDialog connectingDialog;
  private PowerManager.WakeLock wakeLock;
  int pendingCount;
  int pendingTab;
  private SdcardMoutReceiver sdcardReceiver;
  ProgressDialog progressDialog;
  private AndouDialog alertDialog;
  AppFragment appFragment;
  private ImageFragment imageFragment;
  private MediaFragment mediaFragment;
  private SDCardFragment sdcardFragment;
  HistoryFragment historyFragment;
  ArrayList fragments;
  private ShakeDetector connectionChecker;
  LinearLayout bottomBar;
  private TextView selectAllText;
  private TextView selectedCountText;
  String currentSsid;
  private LinearLayout topBar;
  private ImageView avatarImage;
  private TextView nicknameText;
  private TextView actionText;
  private LinearLayout bottomButtons;
  private View divider;
  private ImageView loadingIcon;
  MenuDrawer menuDrawer;
  private FeedbackAgent feedbackAgent;
  private TextView userNameText;
  ImageView menuAvatar;
  PushAgent pushAgent;
  private Timing secondaryTimer;
  private NewInfoReceiver newInfoReceiver;
  private AnimationDrawable loadingAnimation;
  AnimationSet hideAnimation;
  private AnimationSet showAnimation;
  private TextView emptyHintText;
  ImageView headerAvatar;
  TextView headerNickname;
  TextView dataUsageText;
  IJettyService jettyService;
  Bitmap avatarBitmap;
  WifiStatusReceiver wifiStatusReceiver;
  ViewPager viewPager;
  private RootView rootView;
  private TextView tabAppText;
  private TextView tabImageText;
  private TextView tabMediaText;
  private TextView tabSdcardText;
  TextView tabHistoryText;
  private HorizontalScrollView horizontalScroll;
  ConnectedFriendsItemView connectedFriendsView;
  private TextView scanText;
  private TextView inviteTextView;
  private Button selectedButton;
  List onlineFriends = null;
  List scannedAps = new ArrayList();
  boolean wifiWasEnabled = false;
  private boolean destroyed = false;
  boolean busy = false;
  boolean hasCount = false;
  private ServiceConnection serviceConnection = new ServiceStopConnection(this);
  private boolean scanReceiverRegistered = false;
  private boolean ignoreBack = false;
  String nickname = "";
  private boolean animating = false;
  Handler handler = new ConnectHandler(this);
  boolean wifiStatusRegistered = false;
  boolean waitingForAp = false;
  private boolean historyShown = true;
  private boolean sendShown = true;
  private String currentBssid = "";

  final void refreshCount()
  {
    updateCountBadge(getCurrentCount());
  }

  private void initTabViews()
  {
    this.tabAppText = ((TextView)findViewById(R.id.tab_app_text));
    this.tabImageText = ((TextView)findViewById(R.id.tab_image_text));
    this.tabMediaText = ((TextView)findViewById(R.id.tab_media_text));
    this.tabSdcardText = ((TextView)findViewById(R.id.tab_sdcard_text));
    this.tabHistoryText = ((TextView)findViewById(R.id.tab_history_text));
    this.tabMediaText.setOnClickListener(new TabClickListener(this, 1));
    this.tabImageText.setOnClickListener(new TabClickListener(this, 2));
    this.tabSdcardText.setOnClickListener(new TabClickListener(this, 3));
    this.tabAppText.setOnClickListener(new TabClickListener(this, 0));
    this.tabHistoryText.setOnClickListener(new TabClickListener(this, 4));
    this.historyBadge = new BadgeView(this, this.tabHistoryText);
  }

  private void initViewPager()
  {
    this.viewPager = ((ViewPager)findViewById(R.id.pager));
    this.appFragment = new AppFragment();
    this.imageFragment = new ImageFragment();
    this.mediaFragment = new MediaFragment();
    this.sdcardFragment = new SDCardFragment();
    this.historyFragment = new HistoryFragment();
    this.fragments = new ArrayList();
    this.fragments.add(this.appFragment);
    this.fragments.add(this.imageFragment);
    this.fragments.add(this.mediaFragment);
    this.fragments.add(this.sdcardFragment);
    this.fragments.add(this.historyFragment);
    ConnectFriendPagerAdapter localConnectFriendPagerAdapter = new ConnectFriendPagerAdapter(this, getSupportFragmentManager());
    this.viewPager.setAdapter(localConnectFriendPagerAdapter);
    this.viewPager.setCurrentItem(0);
    this.viewPager.setOffscreenPageLimit(4);
    selectPage(0);
    this.viewPager.setOnPageChangeListener(new ConnectFriendPageListener(this));
  }

  private void updateOnlineState()
  {
    if (this.onlineFriends == null) {
      return;
    }
    if (this.onlineFriends.size() == 0)
    {
      if ((this.hotspotManager != null) && (this.hotspotManager.isWifiApEnabled()))
      {
        setListState(16);
        this.connectedFriendsView.clearItems();
        this.statusText.setText(R.string.connect_connected_waiting);
        updateLoadingState(3);
      }
      else {
        setListState(4);
      }
    }
    else {
      if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
        this.loadingDialog.dismiss();
      }
      sendNotification(this, 4);
      acquireWakeLock();
      if (getMediaVolume() > 0)
      {
        if (this.successSound == null) {
          this.successSound = MediaPlayer.create(this, R.raw.boom);
        }
        if (this.successSound != null) {
          this.successSound.start();
        }
      }
      synchronized (this.historyFragment) {
        if ((this.historyFragment != null) && (this.historyFragment.isExtraResPending)) {
          this.historyFragment.isExtraResPending = false;
          this.historyFragment.sendSelectedItems();
        }
      }
    }
  }

  final void registerWifiStatusReceiver()
  {
    if (this.wifiStatusReceiver == null) {
      this.wifiStatusReceiver = new WifiStatusReceiver(this);
    }
    this.wifiStatusRegistered = true;
    registerReceiver(this.wifiStatusReceiver, new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));
  }

  final void unregisterWifiStatusReceiver() {
    Logger2.info("connect_friend", "unregisterWifiStatusReceiver-----");
    if (this.wifiStatusReceiver != null)
      try {
        this.wifiStatusRegistered = false;
        unregisterReceiver(this.wifiStatusReceiver);
      } catch (Exception localException) {
        Logger2.error("connect_friend", "unregisterReceiver wifiReceiver failure :" + localException.getCause());
      }
  }

  private void registerSdcardReceiver()
  {
    if (this.sdcardReceiver == null) {
      this.sdcardReceiver = new SdcardMoutReceiver(this);
    }
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("android.intent.action.MEDIA_REMOVED");
    localIntentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
    localIntentFilter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
    localIntentFilter.addDataScheme("file");
    registerReceiver(this.sdcardReceiver, localIntentFilter);
  }

  final View getFirstChildView() {
    View localView = null;
    synchronized (this.connectedFriendsView) {
      if ((this.connectedFriendsView != null) && (this.connectedFriendsView.getItemCount() > 0)) {
        localView = this.connectedFriendsView.getItemView(0);
      }
      return localView;
    }
  }

  private void showExitDialog()
  {
    new AndouDialog(this).addItems(new int[] { R.string.getout_or_not })
      .addButtons(new int[] { R.string.cancel, R.string.ok }, new ExitActionSheetListener(this))
      .show();
  }

  final void refreshCurrentList() {
    if (currentPage == 0) {
      this.appFragment.refresh();
    }
    else if (currentPage == 1) {
      this.imageFragment.clearSelection();
    } else if (currentPage == 2);
  }

  final boolean isReady()
  {
    return true;
  }

  private void goToFeedback()
  {
    Logger2.info("hotKnot", "goToFeedback=" + this.feedbackAgent);
    Intent localIntent = new Intent(this, ConversationActivity.class);
    localIntent.setFlags(268435456);
    startActivity(localIntent);
    overridePendingTransition(R.anim.next_in, R.anim.next_out);
  }

  private void registerPush() {
    if (this.pushAgent.isRegistered())
      new TagAddTask(this).execute(new Void[] { null, null, null });
  }

  private void initConnectionChecker()
  {
    if ((this.connectionChecker == null) && (SettingsStore.isShakeEnabled(this)))
    {
      this.connectionChecker = new ShakeDetector(this);
      this.connectionChecker.setListener(new ShakeSelectAllListener(this));
    }
  }

  final String buildVerificationJson(String paramString, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4, boolean paramBoolean5, boolean paramBoolean6, boolean paramBoolean7)
  {
    JSONObject localJSONObject = new JSONObject();
    try {
      localJSONObject.put("code", paramString);
      localJSONObject.put("ip", WifiApUtil.getIpAddress(this));
      localJSONObject.put("nickname", AppPrefs.getNickname(this));
      localJSONObject.put("contact", paramBoolean1);
      localJSONObject.put("sms", paramBoolean2);
      localJSONObject.put("app", paramBoolean3);
      localJSONObject.put("photos", paramBoolean4);
      localJSONObject.put("audios", paramBoolean5);
      localJSONObject.put("videos", paramBoolean6);
      localJSONObject.put("phonecall", paramBoolean7);
    } catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
    }
    return localJSONObject.length() == 0 ? "" : localJSONObject.toString();
  }

  void setListState(int paramInt) {
    if ((listState == 8) && (!this.busy) && ((paramInt == 4) || (paramInt == 16) || (paramInt == 32)))
    {
      sendNotification(this, 2);
    }
    listState = paramInt;
    if (paramInt == 16) {
      this.pollingTimer.start();
    } else {
      this.pollingTimer.stop();
    }

    switch (paramInt)
    {
    case 4:
      releaseWakeLock();
      if (this.connectedFriendsView.getItemCount() > 0) {
        this.connectedFriendsView.clearItems();
      }
      this.scannedAps.clear();
      if (this.loadingDialog != null) {
        this.loadingDialog.refreshList();
      }
      this.horizontalScroll.setVisibility(8);
      this.waitingLayout.setVisibility(8);
      this.scanText.setVisibility(0);
      startLoadingAnimation();
      this.statusText.setText(R.string.connect_scanning);

      this.topBar.setVisibility(8);
      this.inviteTextView.setVisibility(0);
      this.divider.setVisibility(8);
      this.bottomButtons.setVisibility(8);
      this.actionText.setVisibility(8);
      this.emptyHintText.setVisibility(0);
      this.pendingApName = "";
      this.currentBssid = "";
      if (hotspotManager.isWifiApEnabled())
      {
        handler.sendEmptyMessage(2);
        Logger2.info("connect_friend", "close ap ---");
      }

      this.handler.postDelayed(new RestoreNetworkRunnable(this), 100L);
      break;
    case 8:
      this.scanText.setVisibility(8);
      this.topBar.setVisibility(0);
      this.inviteTextView.setVisibility(8);
      this.divider.setVisibility(0);
      this.bottomButtons.setVisibility(0);
      this.actionText.setVisibility(0);
      this.emptyHintText.setVisibility(8);
      this.waitingLayout.setVisibility(8);
      this.horizontalScroll.setVisibility(0);
      updateOnlineState();
      break;
    case 16:
      acquireWakeLock();
      this.topBar.setVisibility(0);
      this.inviteTextView.setVisibility(8);
      this.divider.setVisibility(0);
      this.bottomButtons.setVisibility(0);
      this.actionText.setVisibility(0);
      this.emptyHintText.setVisibility(8);

      this.scanText.setVisibility(8);
      this.horizontalScroll.setVisibility(8);
      this.waitingLayout.setVisibility(0);
      break;
    case 32:
      acquireWakeLock();
      this.topBar.setVisibility(0);
      this.inviteTextView.setVisibility(8);
      this.divider.setVisibility(0);
      this.bottomButtons.setVisibility(0);
      this.actionText.setVisibility(0);
      this.emptyHintText.setVisibility(8);

      this.scanText.setVisibility(8);
      this.horizontalScroll.setVisibility(8);
      this.waitingLayout.setVisibility(0);
      this.statusText.setText(R.string.connect_connecting);
      updateLoadingState(4);
      break;
    default:
      break;
    }
  }

  private void unregisterSafely(BroadcastReceiver paramBroadcastReceiver)
  {
    if (paramBroadcastReceiver != null)
      try {
        unregisterReceiver(paramBroadcastReceiver);
      } catch (Exception localException) {
        Logger2.error("broad", "unregisterReceiver " + paramBroadcastReceiver + " failure :" + localException.getCause());
      }
  }

  void startBackgroundTask(Context paramContext)
  {
    ApOnlineNotifyThread aont=new ApOnlineNotifyThread(this,paramContext);
    aont.start();
  }

  private void sendNotification(Context paramContext, int paramInt) {
    Intent localIntent1 = new Intent("cn.renvovio.action.NOTIFICATION_MANAGER");
    localIntent1.putExtra("notifi_status", paramInt);
    localIntent1.putExtra("class_in", paramContext.getClass());
    paramContext.sendBroadcast(localIntent1);
  }

  private void handleVerificationCode(Bundle paramBundle) {
    String str1 = paramBundle.getString("verification_code");
    if (!TextUtils.isEmpty(str1))
    {
      String friendIp = "";
      String friendNickname = "";
      String str4 = "";
      boolean bool1 = false;
      boolean bool2 = false;
      boolean bool3 = false;
      boolean bool4 = false;
      boolean bool5 = false;
      boolean bool6 = false;
      boolean bool7 = false;
      try {
        JSONObject localJSONObject = new JSONObject(str1);
        str4 = localJSONObject.getString("code");
        friendIp = localJSONObject.getString("ip");
        friendNickname = localJSONObject.getString("nickname");
        bool1 = localJSONObject.getBoolean("contact");
        bool2 = localJSONObject.getBoolean("sms");
        bool3 = localJSONObject.getBoolean("app");
        bool4 = localJSONObject.getBoolean("photos");
        bool5 = localJSONObject.getBoolean("audios");
        bool6 = localJSONObject.getBoolean("videos");
        bool7 = localJSONObject.getBoolean("phonecall");
      } catch (JSONException localJSONException) {
        localJSONException.printStackTrace();
      }

      showFriendRequestDialog(friendIp, friendNickname, str4, bool1, bool2, bool3, bool4, bool5, bool6, bool7);
    }
  }

  private void moveViewToTarget(View paramView)
  {
    if (paramView != null) {
      List localList = null;
      if (currentPage == 0)
        localList = this.appFragment.getSelectedNames();
      else if (currentPage == 1) {
        localList = this.imageFragment.getSelectedItems();
      }
      else if (currentPage == 2) {
        localList = this.mediaFragment.getSelectedItems();
      }
      else if (currentPage == 3) {
        localList = this.sdcardFragment.getSelectedFiles();
      }
      else if (currentPage == 4) {
        localList = this.historyFragment.getSelectedIds();
      }
      Logger2.info("connect_friend", "move_view_list size " + localList.size());
      if ((localList.size() != 1) || (paramView == this.tabHistoryText))
      {
        Iterator localIterator = localList.iterator();
        while (localIterator.hasNext()) {
          this.rootView.animateToView((ImageView)localIterator.next(), paramView);
        }
      }
      else {
        moveViewsToTarget((ImageView)localList.get(0));
      }
    }
  }

  private void moveViewsToTarget(ImageView paramImageView)
  {
    synchronized (this.connectedFriendsView) {
      if ((this.connectedFriendsView != null) && (this.connectedFriendsView.getItemCount() > 0)) {
        for (int i = 0; i < this.connectedFriendsView.getItemCount(); i++) {
          View localView = this.connectedFriendsView.getItemView(i);
          if (localView != null)
            this.rootView.animateToView(paramImageView, localView);
        }
      }
    }
  }

  private void updateDataUsage(XenderApplication paramXenderApplication)
  {
    String str = String.format(getResources().getString(R.string.data_usage_fmt), new Object[] { getDataUsage() });
    this.dataUsageText.setText(str);
  }

  void apKickOff(final MediaInfo paramMediaInfo)
  {
    String str1 = WifiApUtil.getIpAddress(this);
    if ((paramMediaInfo == null) || (paramMediaInfo.getExtra() == null))
    {
      Logger2.error("connect_friend", "apKickOff,data is null");
      return;
    }

    String str2 = "";
    try {
      str2 = URLEncoder.encode(paramMediaInfo.getExtra().toString(), "utf-8");
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException) {
    }
    String str3 = "http://" + str1 + ":6789/waiter/waitingClientIPOnAP?" + "clientIP=" + str2 + "&status=offline";

    KickSelfNotifyThread localKickSelfNotifyThread = new KickSelfNotifyThread(this, str3);
    localKickSelfNotifyThread.start();

    KickFriendNotifyThread localKickFriendNotifyThread = new KickFriendNotifyThread(this, paramMediaInfo);
    localKickFriendNotifyThread.start();
  }

  void handleApConnect(FriendInfo paramFriendInfo, boolean paramBoolean)
  {
    this.waitingForAp = paramBoolean;
    if (paramBoolean) {
      unregisterScanReceiver();
      ConnectivityManager localConnectivityManager = (ConnectivityManager)getSystemService("connectivity");
      NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
      NetworkInfo.State localState = localNetworkInfo != null ? localNetworkInfo.getState() : null;
      if ((localState == NetworkInfo.State.CONNECTED) && (this.currentBssid.equals(paramFriendInfo.signature)))
      {
        this.waitingForAp = false;
        String str1 = this.hotspotManager.getSsid();
        if ((!TextUtils.isEmpty(str1)) && (listState == 32) && ((str1.startsWith("ADY")) || (str1.startsWith("\"ADY"))))
        {
          this.pendingApName = str1;
          startBackgroundTask(this);
        }
      }
      else {
        registerNetworkStatusReceiver();
      }
    }
    if (!this.currentBssid.equals(paramFriendInfo.signature))
    {
      if ((this.hotspotManager.isWifiConnected()) && (savedNetworkId == -1)) {
        String str2 = this.hotspotManager.getSsid();
        if ((!TextUtils.isEmpty(str2)) && (!isAdHocSsid(str2))) {
          savedNetworkId = this.hotspotManager.getWifiNetworkId();
        }
      }
      connectToAp(paramFriendInfo);
    }
  }

  private static void setBadge(BadgeView paramBadgeView, String paramString, boolean paramBoolean) {
    paramBadgeView.setText(paramString);
    paramBadgeView.setTextSize(10.0F);
    paramBadgeView.setGravity(17);
    paramBadgeView.setBackgroundResource(R.drawable.circle_badge);
    paramBadgeView.setVisible(paramBoolean);
  }

  private void startTransfer(String paramString, long paramLong) {
    if (this.progressDialog == null) {
      this.progressDialog = new ProgressDialog(this);
      this.progressDialog.setProgressStyle(0);
    }
    this.progressDialog.show();
    new ImageRequestThread(this, paramString, paramLong).start();
  }

  private void showFriendRequestDialog(final String friendIp, final String friendNickname, final String verificationCode, final boolean contactChecked, final boolean smsChecked, final boolean appChecked, final boolean photosChecked, final boolean audiosChecked, final boolean videosChecked, final boolean phonecallChecked)
  {
    String str = getResources().getString(R.string.edit_hint_fmt);

    final String[] userInput = new String[1];

    new AndouDialog(this).addTitle(R.string.friend_request_title)
      .addEditText(String.format(str, new Object[] { friendNickname }), new EditFinishedListener(this, userInput))
      .addButtons(new int[] { R.string.verify_ok, R.string.verify_cancel }, new PasswordConfirmClickListener(this, friendIp, userInput, verificationCode, friendNickname, contactChecked, smsChecked, appChecked, photosChecked, audiosChecked, videosChecked, phonecallChecked))
      .show();
  }

  final void sendVerificationCode(final String friendIp, final String verificationCode, final boolean contactChecked, final boolean smsChecked, final boolean appChecked, final boolean photosChecked, final boolean audiosChecked, final boolean videosChecked, final boolean phonecallChecked)
  {
    new SendVerificationThread(this, verificationCode, contactChecked, smsChecked, appChecked, photosChecked, audiosChecked, videosChecked, phonecallChecked, friendIp).start();
  }

  // Merges the scan results into the list of friends' access points
  private void updateScannedAps(List paramList)
  {
    for (int i = 0; i < paramList.size(); i++) {
      ScanResult localScanResult = (ScanResult)paramList.get(i);
      String str1 = localScanResult.SSID;
      String str2 = localScanResult.BSSID;
      Logger2.debug("connect_friend", "ScanResult-----ssid(" + i + ")=" + str1);
      Logger2.debug("connect_friend", "ScanResult-----bssid(" + i + ")=" + str2);
      if (isAdHocSsid(str1)) {
        boolean found = false;
        Iterator localIterator = this.scannedAps.iterator();
        while (localIterator.hasNext()) {
          FriendInfo localFriendInfo = (FriendInfo)localIterator.next();
          if (!localFriendInfo.signature.equals(str2)) {
            continue;
          }
          if (!localFriendInfo.ssid.equals(str1)) {
            localFriendInfo.ssid = str1;
            String[] arrayOfString = this.hotspotManager.parseSsid(str1);
            localFriendInfo.ipCode = arrayOfString[0];
            localFriendInfo.namePart = arrayOfString[1];
            if (this.loadingDialog != null) {
              this.loadingDialog.refreshList();
            }
          }
          found = true;
          break;
        }
        if (!found) {
          FriendInfo localFriendInfo = new FriendInfo(this);
          localFriendInfo.ssid = str1;
          localFriendInfo.signature = str2;
          String[] arrayOfString = this.hotspotManager.parseSsid(str1);
          localFriendInfo.ipCode = arrayOfString[0];
          localFriendInfo.namePart = arrayOfString[1];
          this.scannedAps.add(localFriendInfo);
          if (this.loadingDialog != null) {
            this.loadingDialog.refreshList();
          }
        }
      }
    }
  }

  // Adds friends reported online, or updates the ip and nickname of known ones
  private void addOnlineFriends(JSONArray paramJSONArray)
  {
    try {
      String str = AppPrefs.getDeviceId(this);
      for (int i = 0; i < paramJSONArray.length(); i++) {
        JSONObject localJSONObject = paramJSONArray.getJSONObject(i);
        String imei = localJSONObject.getString("imei");
        String friendNickname = localJSONObject.getString("nickname");
        String friendIp = localJSONObject.getString("ip");
        if ((TextUtils.isEmpty(imei)) || (imei.equals(str))) {
          continue;
        }
        Logger2.info("connect_friend", "has one person online " + friendIp + ",online_friends_list size " + this.onlineFriends.size());
        if (this.onlineFriends.size() != 0) {
          boolean found = false;
          Iterator localIterator = this.onlineFriends.iterator();
          while (localIterator.hasNext()) {
            MediaInfo localMediaInfo = (MediaInfo)localIterator.next();
            if (!localMediaInfo.getUrl().equals(imei)) {
              continue;
            }
            if (!localMediaInfo.getName().equals(friendIp)) {
              localMediaInfo.setName(friendIp);
            }
            if (!localMediaInfo.getPath().equals(friendNickname)) {
              localMediaInfo.setPath(friendNickname);
              this.connectedFriendsView.updateItemName(localMediaInfo);
            }
            found = true;
            break;
          }
          if (!found) {
            addOnlineFriend(new MediaInfo(friendIp, friendNickname, imei, localJSONObject));
            Logger2.info("connect_friend", "online_friends_list size " + this.onlineFriends.size());
          }
        } else {
          addOnlineFriend(new MediaInfo(friendIp, friendNickname, imei, localJSONObject));
          Logger2.info("connect_friend", "online_friends_list size " + this.connectedFriendsView.getItemCount());
        }
      }
    } catch (JSONException localJSONException) {
      Logger2.error("connect_friend", "JSONException e = " + localJSONException);
    }
  }

  private boolean connectToAp(FriendInfo paramFriendInfo)
  {
    Logger2.info("test", "connect() --------connect=" + paramFriendInfo.ipCode);
    if ((Build.VERSION.SDK_INT >= 11) && (!TextUtils.isEmpty(paramFriendInfo.ipCode))) {
      return connectSecuredWifi(paramFriendInfo.ssid, paramFriendInfo.signature, WifiApManager.getRandomIp(paramFriendInfo.ipCode));
    }
    return connectToOpenAp(paramFriendInfo.ssid, paramFriendInfo.signature);
  }

  public void onSelectedCountChanged(String paramString, int paramInt1)
  {
    if (("image".equals(paramString)) || ("app".equals(paramString)))
      updateCountBadge(paramInt1);
    Logger2.info("connect_friend", "@SelectedCountReceiver type is " + paramString + " count is " + paramInt1);
    if ("history_tasks".equalsIgnoreCase(paramString)) {
      if (paramInt1 > 0) {
        setBadge(this.historyBadge, paramInt1 + "", false);
        if (this.historyShown) {
          sendNotification(this, 8);
          this.historyShown = false;
        }
      } else {
        this.historyBadge.hide(true);
        if (listState == 8)
          sendNotification(this, 4);
        else {
          sendNotification(this, 2);
        }
        this.historyShown = true;
      }
    } else if ("history_send_tasks".equalsIgnoreCase(paramString)) {
      if (paramInt1 > 0) {
        if (this.sendShown) {
          sendNotification(this, 32);
          this.sendShown = false;
        }
      } else {
        if (listState == 8) {
          sendNotification(this, 4);
        } else {
          sendNotification(this, 2);
        }
        this.sendShown = true;
      }
    }
    else {
      if ("history_selected".equalsIgnoreCase(paramString)) {
        if (paramInt1 > 0) {
          this.selectedButton.setText(getString(R.string.selected) + "(" + paramInt1 + ")");
          this.selectedButton.setEnabled(true);
        } else {
          this.selectedButton.setText(R.string.selected);
          this.selectedButton.setEnabled(false);
        }
      }
    }
  }

  private boolean connectSecuredWifi(String paramString1, String paramString2, String paramString3)
  {
    boolean bool = false;
    if ((TextUtils.isEmpty(paramString1)) || (TextUtils.isEmpty(paramString2))) return bool;
    if (paramString2.equals(this.currentBssid)) {
      return true;
    }
    this.currentBssid = paramString2;
    if (this.wifiManager == null) {
      this.wifiManager = ((WifiManager)getSystemService("wifi"));
    }

    WifiConfiguration localWifiConfiguration = new WifiConfiguration();
    localWifiConfiguration.BSSID = paramString2;
    localWifiConfiguration.SSID = ("\"" + paramString1 + "\"");
    localWifiConfiguration.status = 2;
    localWifiConfiguration.allowedGroupCiphers.set(2);
    localWifiConfiguration.allowedGroupCiphers.set(3);
    localWifiConfiguration.allowedKeyManagement.set(0);
    localWifiConfiguration.allowedPairwiseCiphers.set(1);
    localWifiConfiguration.allowedPairwiseCiphers.set(2);
    localWifiConfiguration.allowedProtocols.set(1);
    try {
      WifiConfigHelper.connectionSet("STATIC", this, localWifiConfiguration, paramString3);
    } catch (Exception localException3) {
      localException3.printStackTrace();
    }

    this.wifiManager.updateNetwork(localWifiConfiguration);
    int i = this.wifiManager.addNetwork(localWifiConfiguration);

    this.wifiManager.enableNetwork(i, true);
    bool = this.wifiManager.reconnect();

    return bool;
  }

  void setLoadingDialogState(int paramInt) {
    if (this.loadingDialog == null) {
      this.loadingDialog = new ConnectFriendDialog(this, this, R.style.CustomProgressDialog);
    }
    if (!this.loadingDialog.isShowing()) {
      this.loadingDialog.show();
    }
    this.loadingDialog.setState(paramInt);
  }

  void offlineAp(Context paramContext)
  {
    String str1 = WifiApUtil.getIpAddress(paramContext);
    final JSONObject localObject = buildMyInfoJson(str1);
    if (localObject == null) {
      Logger2.error("connect_friend", "offlineAp,json is null");
      return;
    }

    String str2 = "";
    try {
      str2 = URLEncoder.encode(localObject.toString(), "utf-8");
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException) {
    }
    str1 = WifiApUtil.toSubnetGateway(str1);
    String str3 = "http://" + str1 + ":6789/waiter/waitingClientIPOnAP?" + "clientIP=" + str2 + "&status=offline";

    ApOfflinePostThread localApOfflinePostThread = new ApOfflinePostThread(this, str3);
    localApOfflinePostThread.start();
  }

  private void addOnlineFriend(MediaInfo paramMediaInfo)
  {
    synchronized (this.connectedFriendsView) {
      this.connectedFriendsView.addItem(paramMediaInfo);
    }
  }

  void notifyFriendByIp(String paramString)
  {
    if (!TextUtils.isEmpty(paramString)) {
      ShareRequestThread srt=new ShareRequestThread(this,paramString);
      srt.start();
    }
    else
    {
      Logger2.error("connect_friend", "@magicSomeone ip is null");
    }
  }

  private void removeMissingAps(List<ScanResult> paramList)
  {
    ArrayList localArrayList = new ArrayList();
    localArrayList.addAll(this.scannedAps);
    int i = 0;
    while (i < localArrayList.size()) {
      FriendInfo localFriendInfo = (FriendInfo)localArrayList.get(i);
      int j = 0;
      for (int k = 0; k < paramList.size(); k++) {
        String str = ((ScanResult)paramList.get(k)).BSSID;
        if (localFriendInfo.signature.equals(str))
          j = 1;
      }
      if (j == 0) {
        this.scannedAps.remove(localFriendInfo);
        if (this.loadingDialog != null) {
          this.loadingDialog.refreshList();
        }
      }
      i++;
    }
  }

  private void removeOfflineFriends(JSONArray paramJSONArray)
  {
    synchronized (this.connectedFriendsView) {
      Iterator localIterator = this.onlineFriends.iterator();
      while (localIterator.hasNext()) {
        MediaInfo localMediaInfo = (MediaInfo)localIterator.next();
        boolean bool = false;
        try {
          for (int i = 0; i < paramJSONArray.length(); i++) {
            if (paramJSONArray.getJSONObject(i).getString("imei").equals(localMediaInfo.getUrl())) {
              bool = true;
              break;
            }
          }
        }
        catch (JSONException localJSONException) {
          Logger2.error("connect_friend", "JSONException e = " + localJSONException);
        } finally {
          if (!bool) {
            Logger2.info("connect_friend", "has one person offline " + localMediaInfo.getName() + ",nickname=" + localMediaInfo.getPath());

            int k = this.onlineFriends.indexOf(localMediaInfo);
            localIterator.remove();
            this.connectedFriendsView.updateItemView(k, true);
          }
        }
      }
    }
  }

  void updateLoadingState(int paramInt)
  {
    if ((this.loadingDialog == null) || (!this.loadingDialog.isShowing())) return;
    if ((paramInt == 3) && (this.loadingDialog.state == 5))
      this.loadingDialog.setState(5);
    else
      this.loadingDialog.setState(paramInt);
  }

  void showConnectingDialog(String paramString)
  {
    if (this.connectingDialog == null) {
      this.connectingDialog = new ConnectFriendOptionsDialog(this, this, R.style.CustomProgressDialog, paramString);
    }
    if (!this.connectingDialog.isShowing()) {
      this.connectingDialog.setTag(paramString);
      this.connectingDialog.show();
    }
  }

  void updateCountBadge(int paramInt) {
    this.hasCount = (paramInt > 0);
    if ((paramInt > 0) && (this.bottomBar.getVisibility() == 8) && (!this.animating)) {
      Logger2.info("connect_friend", "count > 0 " + paramInt);
      this.bottomBar.startAnimation(this.showAnimation);
    } else if ((paramInt == 0) && (this.bottomBar.getVisibility() == 0) && (!this.animating)) {
      Logger2.info("connect_friend", "count < 0 " + paramInt);
      this.bottomBar.startAnimation(this.hideAnimation);
    } else if (this.bottomBar.getVisibility() == 4) {
      this.bottomBar.setVisibility(8);
    }
    this.selectAllText.setText(R.string.text_all);
    String str = getString(R.string.selected_full);
    this.selectedCountText.setText(str + "(" + paramInt + ")");
  }

  void refuseFriendRequest(String paramString) {
    RefuseContactsThread localRefuseContactsThread = new RefuseContactsThread(this, paramString);
    localRefuseContactsThread.start();
  }

  JSONObject buildMyInfoJson(String paramString) {
    JSONObject localObject = new JSONObject();
    try {
      localObject.put("nickname", AppPrefs.getNickname(this));
      localObject.put("imei", AppPrefs.getDeviceId(this));
      localObject.put("ip", paramString);
    } catch (JSONException localJSONException) {
      Logger2.error("connect_friend", "@getMyInfoJson JSONException e = " + localJSONException);
      localObject = null;
    }
    return localObject;
  }

  private void resetConnectState() {
    this.waitingForAp = false;
    savedNetworkId = -1;
  }

  void selectPage(int paramInt) { currentPage = paramInt;
    Logger2.info("connect_friend", "currPage = " + currentPage);
    switch (paramInt)
    {
    case 0:
      this.tabAppText.setSelected(true);
      this.tabImageText.setSelected(false);
      this.tabMediaText.setSelected(false);
      this.tabSdcardText.setSelected(false);
      this.tabHistoryText.setSelected(false);
      break;
    case 1:
      this.tabAppText.setSelected(false);
      this.tabImageText.setSelected(false);
      this.tabMediaText.setSelected(true);
      this.tabSdcardText.setSelected(false);
      this.tabHistoryText.setSelected(false);
      break;
    case 2:
      this.tabAppText.setSelected(false);
      this.tabImageText.setSelected(true);
      this.tabMediaText.setSelected(false);
      this.tabSdcardText.setSelected(false);
      this.tabHistoryText.setSelected(false);
      break;
    case 3:
      this.tabAppText.setSelected(false);
      this.tabImageText.setSelected(false);
      this.tabMediaText.setSelected(false);
      this.tabSdcardText.setSelected(true);
      this.tabHistoryText.setSelected(false);
      break;
    case 4:
      this.tabAppText.setSelected(false);
      this.tabImageText.setSelected(false);
      this.tabMediaText.setSelected(false);
      this.tabSdcardText.setSelected(false);
      this.tabHistoryText.setSelected(true);
      break;
    default:
      this.tabAppText.setSelected(true);
      this.tabImageText.setSelected(false);
      this.tabMediaText.setSelected(false);
      this.tabSdcardText.setSelected(false);
      this.tabHistoryText.setSelected(false);
    }
  }

  final void openInvite() {
    startActivity(new Intent(this, InviteMainActivity.class));
    overridePendingTransition(R.anim.next_in, R.anim.next_out);
  }

  void refreshPageData(int paramInt) {
    switch (paramInt)
    {
    case 0:
      this.appFragment.resumeIconLoading();
      this.imageFragment.resumeLoading();
      this.mediaFragment.resumeLoaders();
      this.sdcardFragment.onPageHidden();
      this.historyFragment.pauseLoaders();
      break;
    case 1:
      this.imageFragment.pauseLoading();
      this.appFragment.pauseIconLoading();
      this.mediaFragment.resumeLoaders();
      this.sdcardFragment.onPageHidden();
      this.historyFragment.pauseLoaders();
      break;
    case 2:
      this.mediaFragment.pauseLoaders();
      this.imageFragment.resumeLoading();
      this.appFragment.pauseIconLoading();
      this.sdcardFragment.onPageHidden();
      this.historyFragment.pauseLoaders();
      break;
    case 3:
      this.sdcardFragment.onPageVisible();
      this.mediaFragment.resumeLoaders();
      this.imageFragment.resumeLoading();
      this.appFragment.pauseIconLoading();
      this.historyFragment.pauseLoaders();
      break;
    case 4:
      this.historyFragment.resumeLoaders();
      this.sdcardFragment.onPageHidden();
      this.mediaFragment.resumeLoaders();
      this.imageFragment.resumeLoading();
      this.appFragment.pauseIconLoading();
    }
  }

  private boolean isAdHocSsid(String paramString)
  {
    boolean bool = true;
    if (TextUtils.isEmpty(paramString)) {
      bool = false;
    } else if ((!paramString.startsWith("\"ADY")) && (!paramString.startsWith("ADY")))
    {
      if ((!paramString.startsWith("\"ADX")) && (!paramString.startsWith("ADX")))
        bool = false;
    }
    return bool;
  }

  final String buildMagicJson() throws JSONException {
    JSONArray localJSONArray = new JSONArray();
    JSONObject localJSONObject = new JSONObject();
    localJSONObject.put("category", "magic");
    localJSONObject.put("ip_addr", WifiApUtil.getIpAddress(this));
    localJSONObject.put("spirit_name", AppPrefs.getNickname(this));
    localJSONObject.put("imei", AppPrefs.getDeviceId(this));
    localJSONArray.put(localJSONObject);
    return localJSONArray.toString();
  }

  void showAlertDialog(int paramInt) {

    int[] Items;
    int[] btnTexts;

    switch (paramInt)
    {
    case 1:
      Items = new int[] { R.string.ssid_failed_rename_local_wifi };
      btnTexts = new int[] { R.string.cancel, R.string.ok };
      break;
    case 2:
      Items = new int[] { R.string.ssid_failed_rename_local_ap };
      btnTexts = new int[] { R.string.cancel, R.string.ok };
      break;
    case 3:
      Items = new int[] { R.string.ssid_failed_rename_local_wifi };
      btnTexts = new int[] { R.string.cancel, R.string.ok };
      break;
    case 4:
      Items = new int[] { R.string.ssid_failed_rename_local_ap };
      btnTexts = new int[] { R.string.cancel, R.string.ok };
      break;
    case 5:
      Items = new int[] { R.string.cannot_create_ui_thread };
      btnTexts = new int[] { R.string.restart, R.string.exit };
      break;
    case 6:
      Items = new int[] { R.string.wifi_is_disable };
      btnTexts = new int[] { R.string.ok };
      break;
    default:
      Items = null;
      btnTexts = null;
      break;
    }

    new AndouDialog(this).addItems(Items)
      .addButtons(btnTexts, new WifiActionSheetListener(this, paramInt))
      .show();
  }

  void showCodeDialog(String paramString) {
    this.alertDialog = new AndouDialog(this).addItems(new String[] { getString(R.string.local_ip), getString(R.string.text_address) + paramString })
      .addButtons(new int[] { R.string.text_all }, new CodeSheetButtonListener(this));
    this.alertDialog.show();
  }

  private void resetToHome()
  {
    setListState(4);
  }

  final String currentTimestamp() {
    return String.valueOf(System.currentTimeMillis()).substring(9);
  }

  final void stopJetty()
  {
    stopService(new Intent(this, IJettyService.class));
  }

  private void startJetty()
  {
    startService(new Intent(this, IJettyService.class));
  }

  private String getDataUsage() {
    String str = "0M";
    Cursor localObject = null;
    try {
      localObject = getContentResolver().query(HistoryContract.CONTENT_URI, new String[] { "sum(t1_s1)" }, null, null, null);

      if (localObject != null) {
        if (((Cursor)localObject).moveToFirst()) {
          long l = ((Cursor)localObject).getLong(0);
          str = l == 0L ? "0M" : Formatter.formatFileSize(this, l);
        } else {
          str = "0M";
        }
        ((Cursor)localObject).close();
      } else {
        str = "0M";
      }
    } catch (Exception localException) {
    }
    return str;
  }

  private void acquireWakeLock() {
    if (this.wakeLock == null) {
      Logger2.info("connect_friend", "Acquiring wake lock");
      PowerManager localPowerManager = (PowerManager)getSystemService("power");
      this.wakeLock = localPowerManager.newWakeLock(6, getClass().getCanonicalName());
      this.wakeLock.acquire();
    }
  }

  private void releaseWakeLock() {
    if ((this.wakeLock != null) && (this.wakeLock.isHeld())) {
      this.wakeLock.release();
      this.wakeLock = null;
    }
  }

  final void registerScanReceiver()
  {
    if (this.scanResultsReceiver == null) {
      this.scanResultsReceiver = new ScanResultsReceiver(this);
    }
    if (!this.scanReceiverRegistered) {
      this.scanReceiverRegistered = true;
      registerReceiver(this.scanResultsReceiver, new IntentFilter("android.net.wifi.SCAN_RESULTS"));
    }
  }

  final void unregisterScanReceiver() {
    Logger2.info("connect_friend", "unregisterScanReceiver-----");
    if ((this.scanResultsReceiver != null) && (this.scanReceiverRegistered))
      try {
        this.scanResultsReceiver.scanCount = 0;
        unregisterReceiver(this.scanResultsReceiver);
      } catch (Exception localException) {
        Logger2.error("connect_friend", "unregisterReceiver mScanResultsReceiver failure :" + localException.getCause());
      }
      finally
      {
        this.scanReceiverRegistered = false;
      }
  }

  private void registerApStatusReceiver()
  {
    if (this.apStatusReceiver == null) {
      this.apStatusReceiver = new ApStatusReceiver(this);
    }
    registerReceiver(this.apStatusReceiver, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));
  }

  private void registerNetworkStatusReceiver() {
    if (this.networkStatusReceiver == null) {
      this.networkStatusReceiver = new NetWorkStatusReceiver(this);
    }
    registerReceiver(this.networkStatusReceiver, new IntentFilter("android.net.wifi.STATE_CHANGE"));
  }

  private void registerNewInfoReceiver()
  {
    if (this.newInfoReceiver == null) {
      this.newInfoReceiver = new NewInfoReceiver();
    }
    registerReceiver(this.newInfoReceiver, new IntentFilter("cn.renvovio.messenger.action.NEW_INFO"));
  }

  private int getMediaVolume()
  {
    AudioManager localAudioManager = (AudioManager)getSystemService("audio");
    return localAudioManager.getStreamVolume(1);
  }

  private void startLoadingAnimation() {
    this.loadingIcon.setBackgroundResource(R.anim.loading);
    this.loadingAnimation = ((AnimationDrawable)this.loadingIcon.getBackground());
    this.loadingAnimation.start();
  }

  private void stopLoadingAnimation() {
    if (this.loadingAnimation != null)
      this.loadingAnimation.stop();
  }

  // Removes the first saved network that belongs to a friend's access point
  final void removeSavedNetworks()
  {
    if (this.wifiManager != null) {
      List<WifiConfiguration> localList = this.wifiManager.getConfiguredNetworks();
      if (localList != null) {
        Iterator<WifiConfiguration> localIterator = localList.iterator();
        while (localIterator.hasNext())
        {
          WifiConfiguration localWifiConfiguration = localIterator.next();
          if (TextUtils.isEmpty(localWifiConfiguration.SSID))
            continue;
          if (isAdHocSsid(localWifiConfiguration.SSID))
          {
            this.wifiManager.removeNetwork(localWifiConfiguration.networkId);
            return;
          }
        }
      }
    }
  }

  final void restoreWifiState()
  {
    if ((this.wifiWasEnabled) && (!this.wifiManager.isWifiEnabled())) {
      this.wifiManager.setWifiEnabled(true);
    }

    WifiConfigHelper.restoreConfig(this);
    if ((savedNetworkId != -1) && (this.wifiWasEnabled)) {
      this.wifiManager.enableNetwork(savedNetworkId, true);

      this.wifiManager.reassociate();
      savedNetworkId = -1;
      Logger2.info("connect_friend", "restore enableNetwork---------");
    } else if ((!this.wifiWasEnabled) && (this.destroyed) && (this.wifiManager.isWifiEnabled())) {
      this.wifiManager.setWifiEnabled(false);
    }
  }

  final void showLoadingPage()
  {
    setLoadingDialogState(0);
  }

  private void initAnimations() {
    AlphaAnimation alphaHide = new AlphaAnimation(1.0F, 0.0F);
    AlphaAnimation alphaShow = new AlphaAnimation(0.0F, 1.0F);

    alphaHide.setDuration(300L);
    alphaHide.setAnimationListener(this);

    alphaShow.setDuration(300L);
    alphaShow.setAnimationListener(this);

    TranslateAnimation translateHide = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, 1.0F);

    TranslateAnimation translateShow = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F);

    translateHide.setDuration(300L);
    translateShow.setDuration(300L);

    this.hideAnimation = new AnimationSet(false);
    this.showAnimation = new AnimationSet(false);

    this.hideAnimation.addAnimation(alphaHide);
    this.hideAnimation.addAnimation(translateHide);

    this.showAnimation.addAnimation(alphaShow);
    this.showAnimation.addAnimation(translateShow);
  }

  public void refreshFriends()
  {
    new ApOfflineNotifyThread(this).start();
  }

  public void showSdcardSearch(String paramString)
  {
    this.viewPager.setCurrentItem(3);
    this.sdcardFragment.goToPath(paramString);
  }

  public boolean connectToOpenAp(String ssid, String bssid)
  {
    boolean bool = false;
    if ((TextUtils.isEmpty(ssid)) || (TextUtils.isEmpty(bssid))) return bool;
    if (bssid.equals(this.currentBssid)){
      return true;
    }

    this.currentBssid = bssid;
    if (this.wifiManager == null) {
      this.wifiManager = ((WifiManager)getSystemService("wifi"));
    }

    Logger2.debug("connect_friend", "i want to one connectap, the ap_name=" + ssid);

    WifiConfiguration wcfg = new WifiConfiguration();
    wcfg.hiddenSSID = false;
    wcfg.status = 2;
    wcfg.allowedKeyManagement.set(0);
    wcfg.allowedProtocols.set(0);
    wcfg.allowedProtocols.set(1);
    wcfg.allowedPairwiseCiphers.set(1);
    wcfg.allowedPairwiseCiphers.set(2);
    wcfg.allowedGroupCiphers.set(0);
    wcfg.allowedGroupCiphers.set(1);
    wcfg.allowedGroupCiphers.set(2);
    wcfg.allowedGroupCiphers.set(3);

    wcfg.SSID = ("\"" + ssid + "\"");
    wcfg.BSSID = bssid;
    wcfg.preSharedKey = null;

    int networkId = this.wifiManager.addNetwork(wcfg);
    if (networkId != -1) {
      this.wifiManager.enableNetwork(networkId, false);
      wcfg.networkId = networkId;
      this.wifiManager.updateNetwork(wcfg);
      this.wifiManager.saveConfiguration();
    }

    bool = this.wifiManager.enableNetwork(networkId, true);
    this.wifiManager.reconnect();

    Logger2.debug("connect_friend", "connectap? result=" + bool);
    return bool;
  }

  public void enableWifiAndScan() {
    if (!this.wifiManager.isWifiEnabled()) {
      this.wifiManager.setWifiEnabled(true);
    }
    this.wifiManager.startScan();
  }

  public void selectAll() {
    if (currentPage == 0)
      this.appFragment.startLoading();
    else if (currentPage == 1)
      this.imageFragment.loadImages();
    else if (currentPage == 2);
    else if (currentPage == 3);
    else if (currentPage == 4);
  }

  public int getCurrentCount()
  {
    int i = 0;
    if (currentPage == 0)
      i = this.appFragment.getCount();
    else if (currentPage == 1) {
      i = this.imageFragment.getSelectedCount();
    }
    return i;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    if (this.busy)
    {
      return true;
    }
    int i = this.menuDrawer.getDrawerState();

    if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
      if (event.getAction() == KeyEvent.ACTION_DOWN)
        this.menuDrawer.toggleMenu();
      return true;
    }
    if ((8 == i) || (4 == i))
    {
      this.menuDrawer.closeMenu();
      return true;
    }
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if ((event.getAction() == KeyEvent.ACTION_DOWN) && (!this.ignoreBack))
        showExitDialog();
      return true;
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  public void onAnimationEnd(Animation paramAnimation) {
    if ((currentPage == 3) || (currentPage == 4)) {
      this.bottomBar.setVisibility(8);
    }
    if ((currentPage == 0) || (currentPage == 1) || (currentPage == 2))
    {
      if (this.hasCount)
        this.bottomBar.setVisibility(0);
      else {
        this.bottomBar.setVisibility(8);
      }
    }
    this.animating = false;
  }

  @Override
  public void onAnimationRepeat(Animation paramAnimation) {
  }

  @Override
  public void onAnimationStart(Animation paramAnimation) {
    this.animating = true;
  }

  @Override
  public void onBackPressed() {
    if (this.busy)
    {
      return;
    }
    int i = this.menuDrawer.getDrawerState();
    if ((8 == i) || (4 == i)) {
      this.menuDrawer.closeMenu();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View paramView) {
    Intent localIntent;
    switch (paramView.getId()) {
    case R.id.line_modify_nickname:
      localIntent = new Intent(this, NameSetActivity.class);
      localIntent.putExtra("from_main", "1");
      startActivity(localIntent);
      overridePendingTransition(R.anim.next_in, R.anim.next_out);
      break;
    case R.id.line_connect_pc:
      localIntent = new Intent("cn.renvovio.action.ConnectPC");
      startActivity(localIntent);
      overridePendingTransition(R.anim.next_in, R.anim.next_out);
      break;
    case R.id.img_slide3:
      localIntent = new Intent(this, TrafficActivity.class);
      startActivity(localIntent);
      overridePendingTransition(R.anim.next_in, R.anim.next_out);
      break;
    case R.id.line_faq:
      startActivity(new Intent(this, FaqActivity.class));
      overridePendingTransition(R.anim.next_in, R.anim.next_out);
      break;
    case R.id.line_settings:
      startActivity(new Intent(this, SettingsActivity.class));
      overridePendingTransition(R.anim.next_in, R.anim.next_out);
      break;
    case R.id.line_share_app:
      try {
        BluetoothSender.shareApplication(this);
      }
      catch (ActivityNotFoundException localActivityNotFoundException) {
        Logger2.error("invite", "ActivityNotFoundException " + localActivityNotFoundException);
        Toast.makeText(this, R.string.bluetooth_not_support, 0).show();
      }
      break;
    case R.id.slidemenu_header_text:
      goToFeedback();
      break;
    case R.id.line_version:
      startActivity(new Intent(this, AboutActivity.class));
      overridePendingTransition(R.anim.next_in, R.anim.next_out);
      break;
    default:
      break;
    }
  }

  @Override
  public void onCreate(Bundle paramBundle) {

	    super.onCreate(paramBundle);

	    UmengUpdateAgent.setUpdateOnlyWifi(false);
	    UmengUpdateAgent.setUpdateListener(null);
	    UmengUpdateAgent.setUpdateAutoPopup(true);
	    UmengUpdateAgent.setDefault();

	    UmengUpdateAgent.update(this);

	    this.feedbackAgent = new FeedbackAgent(this);

	    this.pushAgent = PushAgent.getInstance(this);
	    this.pushAgent.onAppStart();

	    registerPush();

	    this.menuDrawer = MenuDrawer.attach(this, MenuType.BEHIND, MenuPosition.LEFT, 0);

	    this.menuDrawer.setContentView(R.layout.activity_main);
	    this.menuDrawer.setMenuView(R.layout.fragment_menu);
	    this.menuDrawer.setTouchMode(2);
	    this.menuDrawer.setOnInterceptMoveEventListener(new SlideMenuInterceptListener(this));

	    this.userNameText = ((TextView)findViewById(R.id.slidemenu_header_text));
	    this.menuAvatar = ((ImageView)findViewById(R.id.slidemenu_header_image));

	    findViewById(R.id.line_modify_nickname).setOnClickListener(this);

	    findViewById(R.id.line_connect_pc).setOnClickListener(this);

	    findViewById(R.id.img_slide3).setOnClickListener(this);

	    findViewById(R.id.line_faq).setOnClickListener(this);

	    findViewById(R.id.line_settings).setOnClickListener(this);

	    findViewById(R.id.line_share_app).setOnClickListener(this);

	    this.userNameText.setOnClickListener(this);

	    findViewById(R.id.line_version).setOnClickListener(this);

	    this.headerNickname = ((TextView)findViewById(R.id.slidemenu_toptext));
	    this.dataUsageText = ((TextView)findViewById(R.id.slidemenu_midtext));
	    this.headerAvatar = ((ImageView)findViewById(R.id.slidemenu_userhead));

	    this.destroyed = false;

	    resetConnectState();

	    XenderApplication localXenderApplication = (XenderApplication)getApplication();
	    if (TextUtils.isEmpty(localXenderApplication.rootDirName)) {
	      localXenderApplication.initDirectoryNames();
	    }
	    updateDataUsage(localXenderApplication);

	    startJetty();

	    this.wifiManager = ((WifiManager)getSystemService("wifi"));
	    this.wifiWasEnabled = this.wifiManager.isWifiEnabled();
	    this.hotspotManager = new WifiApManager(this, this.wifiManager);

	    this.pollingTimer = new Timing(this.handler);

	    this.rootView = ((RootView)findViewById(R.id.rootview));
	    this.horizontalScroll = ((HorizontalScrollView)findViewById(R.id.horizontal_scroll));
	    this.connectedFriendsView = ((ConnectedFriendsItemView)findViewById(R.id.connected_friends_view));
	    this.onlineFriends = this.connectedFriendsView.getItems();
	    localXenderApplication.fileList = this.onlineFriends;
	    this.connectedFriendsView.setClickListener(new FriendItemClickListener(this));
	    this.waitingLayout = ((LinearLayout)findViewById(R.id.layout_waiting));
	    this.loadingIcon = ((ImageView)findViewById(R.id.icon_radar));
	    this.statusText = ((TextView)findViewById(R.id.waiting_text));
	    this.topBar = ((LinearLayout)findViewById(R.id.connected_friends_top));
	    this.avatarImage = ((ImageView)findViewById(R.id.img_avatar));
	    this.nicknameText = ((TextView)findViewById(R.id.txt_username));
	    this.bottomButtons = ((LinearLayout)findViewById(R.id.connected_friends_bottom));
	    this.divider = findViewById(R.id.dividing_line);
	    this.actionText = ((TextView)findViewById(R.id.text_refresh_me));
	    this.actionText.setOnClickListener(new WifiApToggleClickListener(this));
	    this.emptyHintText = ((TextView)findViewById(R.id.txt_cannot_find_then_refresh));
	    this.emptyHintText.setOnClickListener(new OpenInviteClickListener(this));
	    this.scanText = ((TextView)findViewById(R.id.tv_scan));
	    this.scanText.setOnClickListener(new StopApClickListener(this));
	    this.inviteTextView = ((TextView)findViewById(R.id.text_connect_direct));
	    this.inviteTextView.setOnClickListener(new MenuToggleClickListener(this));

	    this.bottomBar = ((LinearLayout)findViewById(R.id.layout_selected_friend));
	    this.selectAllText = ((TextView)findViewById(R.id.text_selected_friend_then));
	    this.selectAllText.setOnClickListener(new CloseAnimClickListener(this));
	    this.selectedCountText = ((TextView)findViewById(R.id.num_count));
	    this.selectedCountText.setOnClickListener(new SelectAllClickListener(this));

	    initAnimations();

	    initTabViews();
	    initViewPager();

	    registerApStatusReceiver();

	    if (this.friendsInfoReceiver == null) {
	      this.friendsInfoReceiver = new FriendsInfoReceiver(this);
	    }
	    registerReceiver(this.friendsInfoReceiver, new IntentFilter("cn.renvovio.action.RECEIVE_FRIENDS_INFO"));

	    if (this.needShareResReceiver == null) {
	      this.needShareResReceiver = new NeedShareResReceiver(this);
	    }
	    registerReceiver(this.needShareResReceiver, new IntentFilter("cn.renvovio.messenger.action.RECEIVE_RES"));

	    if (this.slideImageReceiver == null) {
	      this.slideImageReceiver = new SlideImageReceiver(this);
	    }
	    registerReceiver(this.slideImageReceiver, new IntentFilter("cn.renvovio.messenger.action.IMAGE_SLIDE"));

	    if (this.packageReceiver == null) {
	      this.packageReceiver = new PackageReceiver(this);
	    }
	    IntentFilter localIntentFilter = new IntentFilter();
	    localIntentFilter.addAction("android.intent.action.PACKAGE_ADDED");
	    localIntentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
	    localIntentFilter.addDataScheme("package");
	    registerReceiver(this.packageReceiver, localIntentFilter);

	    registerSdcardReceiver();

	    registerNewInfoReceiver();

	    resetToHome();
	    Log.d("connect_friend", "connect friend activity onCreate");
	  }

  @Override
  protected void onDestroy()
  {
    releaseWakeLock();
    stopLoadingAnimation();
    this.connectedFriendsView.onPause();
    this.destroyed = true;
    setListState(4);
    this.scannedAps.clear();
    unregisterSafely(this.friendsInfoReceiver);
    unregisterSafely(this.apStatusReceiver);
    unregisterSafely(this.networkStatusReceiver);
    unregisterSafely(this.needShareResReceiver);
    unregisterSafely(this.slideImageReceiver);
    unregisterSafely(this.packageReceiver);
    unregisterSafely(this.sdcardReceiver);
    unregisterSafely(this.newInfoReceiver);
    unregisterWifiStatusReceiver();
    unregisterScanReceiver();
    if (this.alertSound != null) {
      this.alertSound.release();
      this.alertSound = null;
    }
    if (this.successSound != null) {
      this.successSound.release();
      this.successSound = null;
    }
    if (this.pollingTimer != null) {
      this.pollingTimer.stop();
    }
    if (this.secondaryTimer != null) {
      this.secondaryTimer.stop();
    }
    stopJetty();
    isRunning = false;
    resetConnectState();
    WifiConfigHelper.restoreConfig(this);
    super.onDestroy();
    if ((this.avatarBitmap != null) && (!this.avatarBitmap.isRecycled()))
      this.avatarBitmap.recycle();
    ShareSDK.stopSDK(this);
  }

  @Override
  protected void onNewIntent(Intent paramIntent)
  {
    super.onNewIntent(paramIntent);
    Logger2.info("connect_friend", " onNewIntent information ");
    setIntent(paramIntent);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
    if ((this.menuPopup != null) && (this.menuPopup.isShowing())) {
      this.menuPopup.dismiss();
    }
    if ((this.tipPopup != null) && (this.tipPopup.isShowing())) {
      this.tipPopup.dismiss();
    }
    if (listState == 4)
      isRunning = false;
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    String str;
    if (!CommonUtils.isExternalStorageMounted()) {
      Toast.makeText(this, R.string.tips_sdcard, 1).show();
    }
    MobclickAgent.onResume(this);
    Intent localIntent1 = getIntent();
    if (localIntent1 != null) {
      Bundle localBundle = localIntent1.getExtras();
      if (localBundle != null) {
        if (localBundle.containsKey("ap_attr"))
        {
          stopService(new Intent(this, GetApIpService.class));
          if (!"Y".equals(localBundle.getString("ap_attr")))
            this.handler.post(new WifiToggleTask(this));
          else {
            this.handler.sendEmptyMessage(208);
          }
          setIntent(null);
        }
        else if (localBundle.containsKey("umeng_feedback"))
        {
          goToFeedback();
          setIntent(null);
        }
        else if (localBundle.containsKey("verification_code"))
        {
          str = localBundle.getString("verification_code");
          if ("refuse_get_my_contacts".equals(str))
          {
            if ((this.connectingDialog != null) && (this.connectingDialog.isShowing())) {
              this.connectingDialog.dismiss();
            }
            if ((this.alertDialog != null) && (this.alertDialog.isShowing())) {
              this.alertDialog.dismiss();
            }
            Toast.makeText(this, R.string.the_other_side_refuse_get_my_adress_book, 1).show();
            setIntent(null);
          }
          else if ("no_contacts".equals(str))
          {
            if ((this.connectingDialog != null) && (this.connectingDialog.isShowing())) {
              this.connectingDialog.dismiss();
            }
            if ((this.alertDialog != null) && (this.alertDialog.isShowing())) {
              this.alertDialog.dismiss();
            }
            Toast.makeText(this, R.string.no_contacts_can_get, 1).show();
            setIntent(null);
          } else {
            handleVerificationCode(localBundle);
            setIntent(null);
          }
        } else {
          this.viewPager.setCurrentItem(4);
          if ((this.connectingDialog != null) && (this.connectingDialog.isShowing())) {
            this.connectingDialog.dismiss();
          }
          if ((this.alertDialog != null) && (this.alertDialog.isShowing())) {
            this.alertDialog.dismiss();
          }

          int j = 0;
          if (localBundle.containsKey("extra_res_info")) {
            if (listState == 4) {
              setListState(16);
              setLoadingDialogState(5);
              this.handler.postDelayed(new WifiToggleTask(this), 100L);
              unregisterScanReceiver();
              j = 1;
            } else if (listState == 8) {
              localBundle.putInt("current_list", 8);
            }
          }
          if (this.historyFragment != null) {
            if (j != 0) {
              this.handler.postDelayed(new BundleDeliveryRunnable(this, localBundle), 500L);
            }
            else
              this.historyFragment.handleReceivedBundle(localBundle);
          }
          setIntent(null);
        }
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();

    this.feedbackAgent.getDefaultConversation().sync(new DevReplyListener(this));

    if (listState == 4) {
      if (this.hotspotManager.isWifiApEnabled())
        setListState(4);
    }
    initConnectionChecker();
    if (this.connectionChecker != null) {
      this.connectionChecker.start();
    }

    Bitmap localBitmap = this.avatarBitmap;
    this.avatarBitmap = AppPrefs.loadIconBitmap(this);
    if (this.avatarBitmap == null) {
      this.avatarImage.setImageResource(R.drawable.icon_default_head);
      this.headerAvatar.setImageResource(R.drawable.icon_default_head);
    } else {
      this.avatarImage.setImageBitmap(this.avatarBitmap);
      this.headerAvatar.setImageBitmap(this.avatarBitmap);
    }

    if ((localBitmap != null) && (!localBitmap.isRecycled())) {
      localBitmap.recycle();
    }
    this.nickname = AppPrefs.getNickname(this);
    this.nicknameText.setText(this.nickname);

    this.headerNickname.setText(this.nickname);

    Log.d("connect_friend", "connect friend activity onStart");
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (this.connectionChecker != null)
      this.connectionChecker.stop();
    unregisterScanReceiver();
  }

  // The online friends of the group, sent by the waiter servlets each time one joins or leaves
  static class FriendsInfoReceiver extends BroadcastReceiver
  {
    final ConnectFriendFragmentActivity activity;

    FriendsInfoReceiver(ConnectFriendFragmentActivity paramActivity) {
      this.activity = paramActivity;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
      String str1 = paramIntent.getStringExtra("CurrentIpList");
      String str2 = paramIntent.getStringExtra("status");
      Logger2.info("connect_friend", "receive friends info, status=" + str2 + ",list=" + str1);
      JSONArray localJSONArray;
      try {
        localJSONArray = TextUtils.isEmpty(str1) ? new JSONArray() : new JSONArray(str1);
      } catch (JSONException localJSONException) {
        Logger2.error("connect_friend", "JSONException e = " + localJSONException);
        return;
      }
      this.activity.removeOfflineFriends(localJSONArray);
      this.activity.addOnlineFriends(localJSONArray);
      // with nobody left (or kicked) the state falls back to waiting or idle
      if ((this.activity.onlineFriends.size() > 0) || (listState == 8)) {
        this.activity.setListState(8);
      }
    }
  }

  // Our hotspot came up: GetApIpService finds its address range and reports back with ap_attr
  static class ApStatusReceiver extends BroadcastReceiver
  {
    final ConnectFriendFragmentActivity activity;

    ApStatusReceiver(ConnectFriendFragmentActivity paramActivity) {
      this.activity = paramActivity;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
      int i = paramIntent.getIntExtra("wifi_state", -1);
      WifiApState localWifiApState = i >= 0 ? WifiApState.values()[(i % 10)] : this.activity.hotspotManager.getWifiApState();
      Logger2.info("connect_friend", "ap status is " + localWifiApState + ",listState=" + listState);
      switch (localWifiApState) {
      case WIFI_AP_STATE_ENABLED:
        if (listState == 16) {
          this.activity.startService(new Intent(this.activity, GetApIpService.class));
        }
        break;
      case WIFI_AP_STATE_FAILED:
        if (listState == 16) {
          this.activity.setListState(4);
        }
        break;
      default:
        break;
      }
    }
  }

  // Wi-Fi was turned off to open the hotspot (WifiToggleTask): now the hotspot can start
  static class WifiStatusReceiver extends BroadcastReceiver
  {
    final ConnectFriendFragmentActivity activity;

    WifiStatusReceiver(ConnectFriendFragmentActivity paramActivity) {
      this.activity = paramActivity;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
      int i = paramIntent.getIntExtra("wifi_state", WifiManager.WIFI_STATE_UNKNOWN);
      Logger2.info("connect_friend", "wifi state is " + i);
      if ((i == WifiManager.WIFI_STATE_DISABLED) && (this.activity.wifiStatusRegistered)) {
        this.activity.unregisterWifiStatusReceiver();
        this.activity.hotspotManager.setWifiApEnabled(null, true);
      }
    }
  }

  // Connected to the friend's hotspot that handleApConnect asked for: announce ourselves online
  static class NetWorkStatusReceiver extends BroadcastReceiver
  {
    final ConnectFriendFragmentActivity activity;

    NetWorkStatusReceiver(ConnectFriendFragmentActivity paramActivity) {
      this.activity = paramActivity;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
      NetworkInfo localNetworkInfo = (NetworkInfo)paramIntent.getParcelableExtra("networkInfo");
      if ((localNetworkInfo == null) || (localNetworkInfo.getState() != NetworkInfo.State.CONNECTED) || (!this.activity.waitingForAp)) {
        return;
      }
      String str = this.activity.hotspotManager.getSsid();
      Logger2.info("connect_friend", "network connected, ssid=" + str);
      if ((!TextUtils.isEmpty(str)) && (listState == 32) && ((str.startsWith("ADY")) || (str.startsWith("\"ADY"))))
      {
        this.activity.waitingForAp = false;
        this.activity.pendingApName = str;
        this.activity.startBackgroundTask(this.activity);
      }
    }
  }

  // Friends' hotspots found by a scan; scanning goes on for a while as long as it is registered
  static class ScanResultsReceiver extends BroadcastReceiver
  {
    final ConnectFriendFragmentActivity activity;
    int scanCount = 0;

    ScanResultsReceiver(ConnectFriendFragmentActivity paramActivity) {
      this.activity = paramActivity;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
      List<ScanResult> localList = this.activity.wifiManager.getScanResults();
      if (localList == null) {
        return;
      }
      this.scanCount += 1;
      this.activity.updateScannedAps(localList);
      this.activity.removeMissingAps(localList);
      if (this.scanCount < 10) {
        this.activity.wifiManager.startScan();
      }
    }
  }

  // Items to send: to every online friend at once, or kept in History until a friend joins
  static class NeedShareResReceiver extends BroadcastReceiver
  {
    final ConnectFriendFragmentActivity activity;

    NeedShareResReceiver(ConnectFriendFragmentActivity paramActivity) {
      this.activity = paramActivity;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
      String str = paramIntent.getStringExtra("share_json");
      if (TextUtils.isEmpty(str)) {
        return;
      }
      if (this.activity.onlineFriends.size() > 0) {
        this.activity.moveViewToTarget(this.activity.getFirstChildView());
        new ShareResThread(this, str).start();
        StringBuilder localStringBuilder = new StringBuilder();
        Iterator localIterator = new ArrayList(this.activity.onlineFriends).iterator();
        while (localIterator.hasNext()) {
          localStringBuilder.append(((MediaInfo)localIterator.next()).getName()).append(",6789:");
        }
        Intent localIntent = new Intent("cn.renvovio.messenger.action.SHARED_DATA");
        localIntent.putExtra("send_information", str);
        localIntent.putExtra("send_to", localStringBuilder.toString());
        if (paramIntent.hasExtra("to_be_send")) {
          localIntent.putExtra("to_be_send", paramIntent.getStringExtra("to_be_send"));
        }
        this.activity.sendBroadcast(localIntent);
      } else {
        this.activity.moveViewToTarget(this.activity.tabHistoryText);
        this.activity.handler.sendMessage(this.activity.handler.obtainMessage(5, str));
      }
    }
  }

  // An image to show on the friend's screen
  static class SlideImageReceiver extends BroadcastReceiver
  {
    final ConnectFriendFragmentActivity activity;

    SlideImageReceiver(ConnectFriendFragmentActivity paramActivity) {
      this.activity = paramActivity;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
      this.activity.startTransfer(paramIntent.getStringExtra("image_path"), paramIntent.getLongExtra("image_id", -1L));
    }
  }

  // Apps installed or removed: the apps page follows
  static class PackageReceiver extends BroadcastReceiver
  {
    final ConnectFriendFragmentActivity activity;

    PackageReceiver(ConnectFriendFragmentActivity paramActivity) {
      this.activity = paramActivity;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
      this.activity.appFragment.onPackageChanged(paramIntent);
    }
  }

  // The storage went away
  static class SdcardMoutReceiver extends BroadcastReceiver
  {
    final ConnectFriendFragmentActivity activity;

    SdcardMoutReceiver(ConnectFriendFragmentActivity paramActivity) {
      this.activity = paramActivity;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
      Toast.makeText(this.activity, R.string.tips_sdcard, 1).show();
    }
  }
}
