/*
 * Runs the main screen for finding nearby devices over Wi-Fi and sharing selected items with them,
 * either by joining a friend's hotspot whose SSID starts with ADY or ADX or by starting its own
 * hotspot and waiting. The static listState moves between 4 (scan screen), 16 (own hotspot,
 * waiting), 32 (connecting to a friend's hotspot) and 8 (friends connected), and setListState
 * switches the views, the polling timer and the wake lock to match. Broadcast receivers registered
 * in onCreate feed scan results, hotspot and network changes and the online friends list into
 * these methods, which update the friend strip, the loading dialog and notification broadcasts.
 * Five fragments in a ViewPager hold items by category, and the static currentPage decides whose
 * selection the bottom bar, select-all and send animations use. onDestroy unregisters the
 * receivers, stops the local server service and calls WifiConfigHelper.restoreConfig.
 */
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
import android.view.Gravity;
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
  /**
   * Index into fragments (0 apps, 1 images, 2 media, 3 storage, 4 history) as used by
   * moveViewToTarget, getCurrentCount and onAnimationEnd; static, so other classes can read the
   * page without a reference to the activity.
   */
  public static int currentPage = 0;
  /**
   * Assigned in this class only by setListState; it starts at 4 so the first setListState(4) from
   * onCreate sends no "left state 8" notification.
   */
  public static int listState = 4;
  /**
   * Network id the phone was on before joining a friend's hotspot, or -1 for none; set once in
   * handleApConnect and used by restoreWifiState to re-enable that network.
   */
  public static int savedNetworkId = -1;
  /**
   * Cleared in onPause when the screen is idle (listState 4) and in onDestroy.
   */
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
  /**
   * Created lazily by setLoadingDialogState; other methods check for null and isShowing before
   * touching it.
   */
  ConnectFriendDialog loadingDialog;
  MediaPlayer alertSound;
  private MediaPlayer successSound;
  private BadgeView historyBadge;
  /**
   * SSID of the friend's hotspot that was just joined, stored before notifyApOnline runs; cleared
   * when the state returns to 4.
   */
  String pendingApName;
  /**
   * Runs while listState is 16 and is stopped by every other setListState call; it posts to
   * handler.
   */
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
  /**
   * Created only when shaking is enabled in settings; started in onStart and stopped in onStop.
   */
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
  /**
   * Also the lock object for adding, removing and reading friend item views, since receivers and
   * threads reach the same list.
   */
  ConnectedFriendsItemView connectedFriendsView;
  private TextView scanText;
  private TextView inviteTextView;
  private Button selectedButton;
  /**
   * Assigned in onCreate from connectedFriendsView.getItems() and also stored as app.fileList;
   * null before that, which updateOnlineState checks.
   */
  List onlineFriends = null;
  /**
   * FriendInfo entries for ADY/ADX hotspots seen in recent scans, keyed by BSSID (signature); the
   * loading dialog's list is refreshed whenever it changes.
   */
  List scannedAps = new ArrayList();
  /**
   * Wi-Fi enabled state captured in onCreate, before this screen changes anything, so
   * restoreWifiState can put it back.
   */
  boolean wifiWasEnabled = false;
  private boolean destroyed = false;
  /**
   * While true, dispatchKeyEvent swallows every key, onBackPressed does nothing and leaving state
   * 8 sends no notification.
   */
  boolean busy = false;
  /**
   * Whether the last count passed to updateCountBadge was above zero; onAnimationEnd reads it to
   * pick the bar's final visibility.
   */
  boolean hasCount = false;
  private ServiceConnection serviceConnection = new ServiceStopConnection(this);
  private boolean scanReceiverRegistered = false;
  private boolean ignoreBack = false;
  String nickname = "";
  /**
   * True between onAnimationStart and onAnimationEnd so updateCountBadge does not start a second
   * bar animation on top of a running one.
   */
  private boolean animating = false;
  /**
   * Receives message 2 when state 4 finds the hotspot on, message 5 with share JSON when nobody is
   * online, and 208 from onResume.
   */
  Handler handler = new ConnectHandler(this);
  boolean wifiStatusRegistered = false;
  /**
   * Set by handleApConnect while joining a friend's hotspot; NetWorkStatusReceiver acts on a
   * connection only while it is true.
   */
  boolean waitingForAp = false;
  /**
   * historyShown and sendShown let notifications 8 and 32 go out once per stretch of non-zero
   * counts; a count of zero re-arms them.
   */
  private boolean historyShown = true;
  private boolean sendShown = true;
  /**
   * BSSID last passed to a connect method; a second request for the same BSSID returns early.
   * Cleared in state 4.
   */
  private String currentBssid = "";

  /**
   * getCurrentCount counts only pages 0 and 1, so on other pages this hides the bar with a count
   * of 0.
   */
  final void refreshCount()
  {
    updateCountBadge(getCurrentCount());
  }

  /**
   * Must run before initViewPager, whose selectPage(0) sets the selected state of these tab views.
   */
  private void initTabViews()
  {
    this.tabAppText = ((TextView)findViewById(R.id.tab_app_text));
    this.tabImageText = ((TextView)findViewById(R.id.tab_image_text));
    this.tabMediaText = ((TextView)findViewById(R.id.tab_media_text));
    this.tabSdcardText = ((TextView)findViewById(R.id.tab_sdcard_text));
    this.tabHistoryText = ((TextView)findViewById(R.id.tab_history_text));
    // The media tab carries 1 and the image tab 2; selectPage uses the same mapping when
    // highlighting.
    this.tabMediaText.setOnClickListener(new TabClickListener(this, 1));
    this.tabImageText.setOnClickListener(new TabClickListener(this, 2));
    this.tabSdcardText.setOnClickListener(new TabClickListener(this, 3));
    this.tabAppText.setOnClickListener(new TabClickListener(this, 0));
    this.tabHistoryText.setOnClickListener(new TabClickListener(this, 4));
    // The badge is attached to the history tab and later filled by onSelectedCountChanged.
    this.historyBadge = new BadgeView(this, this.tabHistoryText);
  }

  /**
   * The order of the adds below defines the page numbers that currentPage and refreshPageData use.
   */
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
    this.viewPager.setAdapter(new ConnectFriendPagerAdapter(this, getSupportFragmentManager()));
    this.viewPager.setCurrentItem(0);
    // With five pages, a limit of 4 keeps every fragment alive, so refreshPageData and the
    // selection methods can call fragments that are off screen.
    this.viewPager.setOffscreenPageLimit(4);
    // Called before the listener is set, so the first tab is highlighted without a page-change
    // callback.
    selectPage(0);
    this.viewPager.setOnPageChangeListener(new ConnectFriendPageListener(this));
  }

  /**
   * Runs from setListState(8) after the online list changed and picks what the friend strip should
   * show.
   */
  private void updateOnlineState()
  {
    if (this.onlineFriends == null) {
      return;
    }
    // An empty list with our hotspot on means we are the host and keep waiting (state 16); without
    // a hotspot the screen returns to scanning (state 4). Both calls re-enter setListState, so
    // listState ends as 16 or 4, not 8.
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
      // At least one friend is online: close the loading dialog, post notification 4, keep the
      // screen awake and play the join sound if the system stream volume is above zero.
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
      // Items queued in History while nobody was online are sent now; the flag is cleared first so
      // a later join does not send them again.
      synchronized (this.historyFragment) {
        if ((this.historyFragment != null) && (this.historyFragment.isExtraResPending)) {
          this.historyFragment.isExtraResPending = false;
          this.historyFragment.sendSelectedItems();
        }
      }
    }
  }

  /**
   * The flag is set before registering so WifiStatusReceiver can tell it is still wanted; the
   * receiver object is created once and reused.
   */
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
        // The flag is cleared before unregistering, so it reads false even if unregisterReceiver
        // throws for a receiver that was not registered.
        this.wifiStatusRegistered = false;
        unregisterReceiver(this.wifiStatusReceiver);
      } catch (Exception e) {
        Logger2.error("connect_friend", "unregisterReceiver wifiReceiver failure :" + e.getCause());
      }
  }

  /**
   * Shows a storage warning when media is removed, unmounted or pulled out.
   */
  private void registerSdcardReceiver()
  {
    if (this.sdcardReceiver == null) {
      this.sdcardReceiver = new SdcardMoutReceiver(this);
    }
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.MEDIA_REMOVED");
    filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
    filter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
    // Media broadcasts carry a file: URI, so without this scheme the filter would match none of
    // them.
    filter.addDataScheme("file");
    registerReceiver(this.sdcardReceiver, filter);
  }

  /**
   * Returns the first friend's item view as an animation target, or null when nobody is in the
   * strip.
   */
  final View getFirstChildView() {
    View view = null;
    synchronized (this.connectedFriendsView) {
      if ((this.connectedFriendsView != null) && (this.connectedFriendsView.getItemCount() > 0)) {
        view = this.connectedFriendsView.getItemView(0);
      }
      return view;
    }
  }

  private void showExitDialog()
  {
    new AndouDialog(this).addItems(new int[] { R.string.getout_or_not })
      .addButtons(new int[] { R.string.cancel, R.string.ok }, new ExitActionSheetListener(this))
      .show();
  }

  /**
   * Page 0 reloads the app list and page 1 clears the image selection; other pages are left as
   * they are.
   */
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

  /**
   * Reached from the slide menu header and from onResume when the intent carries umeng_feedback;
   * the agent is only logged here.
   */
  private void goToFeedback()
  {
    Logger2.info("hotKnot", "goToFeedback=" + this.feedbackAgent);
    Intent intent = new Intent(this, ConversationActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    overridePendingTransition(R.anim.next_in, R.anim.next_out);
  }

  /**
   * Tags are added in a background task only when the push agent is already registered; otherwise
   * nothing happens here.
   */
  private void registerPush() {
    if (this.pushAgent.isRegistered())
      new TagAddTask(this).execute(new Void[] { null, null, null });
  }

  /**
   * Re-checked on every onStart, so enabling shaking later takes effect at the next start; an
   * existing detector is kept even if the setting is turned off.
   */
  private void initConnectionChecker()
  {
    if ((this.connectionChecker == null) && (SettingsStore.isShakeEnabled(this)))
    {
      this.connectionChecker = new ShakeDetector(this);
      this.connectionChecker.setListener(new ShakeSelectAllListener(this));
    }
  }

  /**
   * Builds the request that handleVerificationCode reads on the other device, using the same keys,
   * with this device's IP and nickname added.
   */
  final String buildVerificationJson(String code, boolean contact, boolean sms, boolean app, boolean photos, boolean audios, boolean videos, boolean phonecall)
  {
    JSONObject json = new JSONObject();
    try {
      json.put("code", code);
      json.put("ip", WifiApUtil.getIpAddress(this));
      json.put("nickname", AppPrefs.getNickname(this));
      json.put("contact", contact);
      json.put("sms", sms);
      json.put("app", app);
      json.put("photos", photos);
      json.put("audios", audios);
      json.put("videos", videos);
      json.put("phonecall", phonecall);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // A JSONException keeps the keys put so far; an empty string comes back only if not even
    // "code" was stored.
    return json.length() == 0 ? "" : json.toString();
  }

  /**
   * Central state switch: it compares the old listState first, then stores the new one, then
   * changes the views. Values other than 4, 8, 16 and 32 are stored and stop the timer but change
   * no views.
   */
  void setListState(int state) {
    // Leaving the connected state for 4, 16 or 32 posts notification 2, unless busy is set; the
    // check must come before the assignment below.
    if ((listState == 8) && (!this.busy) && ((state == 4) || (state == 16) || (state == 32)))
    {
      sendNotification(this, 2);
    }
    listState = state;
    // The polling timer runs only while waiting as host (16).
    if (state == 16) {
      this.pollingTimer.start();
    } else {
      this.pollingTimer.stop();
    }

    switch (state)
    {
    // Back to the scan screen: friends, scanned hotspots and the pending SSID and BSSID are
    // cleared, so a later connect to the same BSSID is not skipped.
    case 4:
      releaseWakeLock();
      if (this.connectedFriendsView.getItemCount() > 0) {
        this.connectedFriendsView.clearItems();
      }
      this.scannedAps.clear();
      if (this.loadingDialog != null) {
        this.loadingDialog.refreshList();
      }
      this.horizontalScroll.setVisibility(View.GONE);
      this.waitingLayout.setVisibility(View.GONE);
      this.scanText.setVisibility(View.VISIBLE);
      startLoadingAnimation();
      this.statusText.setText(R.string.connect_scanning);

      this.topBar.setVisibility(View.GONE);
      this.inviteTextView.setVisibility(View.VISIBLE);
      this.divider.setVisibility(View.GONE);
      this.bottomButtons.setVisibility(View.GONE);
      this.actionText.setVisibility(View.GONE);
      this.emptyHintText.setVisibility(View.VISIBLE);
      this.pendingApName = "";
      this.currentBssid = "";
      // If our own hotspot is still on, message 2 is sent first; the log line names it as closing
      // the hotspot.
      if (hotspotManager.isWifiApEnabled())
      {
        handler.sendEmptyMessage(2);
        Logger2.info("connect_friend", "close ap ---");
      }

      // Queued 100 ms later, so the handler runs message 2 before this runnable.
      this.handler.postDelayed(new RestoreNetworkRunnable(this), 100L);
      break;
    // Shows the friend strip, then updateOnlineState may switch the state again to 16 or 4 when
    // the list is empty.
    case 8:
      this.scanText.setVisibility(View.GONE);
      this.topBar.setVisibility(View.VISIBLE);
      this.inviteTextView.setVisibility(View.GONE);
      this.divider.setVisibility(View.VISIBLE);
      this.bottomButtons.setVisibility(View.VISIBLE);
      this.actionText.setVisibility(View.VISIBLE);
      this.emptyHintText.setVisibility(View.GONE);
      this.waitingLayout.setVisibility(View.GONE);
      this.horizontalScroll.setVisibility(View.VISIBLE);
      updateOnlineState();
      break;
    // 16 and 32 show the same waiting layout; 16 keeps the existing status text, while 32 sets the
    // connecting text and moves the loading dialog to state 4.
    case 16:
      acquireWakeLock();
      this.topBar.setVisibility(View.VISIBLE);
      this.inviteTextView.setVisibility(View.GONE);
      this.divider.setVisibility(View.VISIBLE);
      this.bottomButtons.setVisibility(View.VISIBLE);
      this.actionText.setVisibility(View.VISIBLE);
      this.emptyHintText.setVisibility(View.GONE);

      this.scanText.setVisibility(View.GONE);
      this.horizontalScroll.setVisibility(View.GONE);
      this.waitingLayout.setVisibility(View.VISIBLE);
      break;
    case 32:
      acquireWakeLock();
      this.topBar.setVisibility(View.VISIBLE);
      this.inviteTextView.setVisibility(View.GONE);
      this.divider.setVisibility(View.VISIBLE);
      this.bottomButtons.setVisibility(View.VISIBLE);
      this.actionText.setVisibility(View.VISIBLE);
      this.emptyHintText.setVisibility(View.GONE);

      this.scanText.setVisibility(View.GONE);
      this.horizontalScroll.setVisibility(View.GONE);
      this.waitingLayout.setVisibility(View.VISIBLE);
      this.statusText.setText(R.string.connect_connecting);
      updateLoadingState(4);
      break;
    default:
      break;
    }
  }

  /**
   * Unregisters a receiver if it exists; the exception Android raises for a receiver that is not
   * registered is logged instead of crashing onDestroy.
   */
  private void unregisterSafely(BroadcastReceiver receiver)
  {
    if (receiver != null)
      try {
        unregisterReceiver(receiver);
      } catch (Exception e) {
        Logger2.error("broad", "unregisterReceiver " + receiver + " failure :" + e.getCause());
      }
  }

  /**
   * Runs on its own thread so network work stays off the main thread.
   */
  void notifyApOnline(Context context)
  {
    new ApOnlineNotifyThread(this, context).start();
  }

  /**
   * Posts a status code (2, 4, 8 or 32 in this class) together with the sender's class to whatever
   * listens for the notification action.
   */
  private void sendNotification(Context context, int status) {
    Intent intent = new Intent("cn.renvovio.action.NOTIFICATION_MANAGER");
    intent.putExtra("notifi_status", status);
    intent.putExtra("class_in", context.getClass());
    context.sendBroadcast(intent);
  }

  /**
   * Parses the request from buildVerificationJson and shows the friend-request dialog even if
   * parsing failed part way.
   */
  private void handleVerificationCode(Bundle extras) {
    String json = extras.getString("verification_code");
    if (!TextUtils.isEmpty(json))
    {
      String friendIp = "";
      String friendNickname = "";
      String code = "";
      boolean contact = false;
      boolean sms = false;
      boolean app = false;
      boolean photos = false;
      boolean audios = false;
      boolean videos = false;
      boolean phonecall = false;
      try {
        JSONObject request = new JSONObject(json);
        code = request.getString("code");
        friendIp = request.getString("ip");
        friendNickname = request.getString("nickname");
        contact = request.getBoolean("contact");
        sms = request.getBoolean("sms");
        app = request.getBoolean("app");
        photos = request.getBoolean("photos");
        audios = request.getBoolean("audios");
        videos = request.getBoolean("videos");
        phonecall = request.getBoolean("phonecall");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      // On a JSONException, keys read before the failure keep their values and the rest stay empty
      // or false; for example, a request without "sms" still carries code, ip, nickname and
      // contact, with sms through phonecall false.
      showFriendRequestDialog(friendIp, friendNickname, code, contact, sms, app, photos, audios, videos, phonecall);
    }
  }

  /**
   * Animates the selected item views of the current page toward target, which is the first
   * friend's view or the history tab.
   */
  private void moveViewToTarget(View target)
  {
    if (target != null) {
      List selected = null;
      if (currentPage == 0)
        selected = this.appFragment.getSelectedNames();
      else if (currentPage == 1) {
        selected = this.imageFragment.getSelectedItems();
      }
      else if (currentPage == 2) {
        selected = this.mediaFragment.getSelectedItems();
      }
      else if (currentPage == 3) {
        selected = this.sdcardFragment.getSelectedFiles();
      }
      else if (currentPage == 4) {
        selected = this.historyFragment.getSelectedIds();
      }
      Logger2.info("connect_friend", "move_view_list size " + selected.size());
      // With several items, or when aiming at the history tab, each item flies to target; for
      // example three selected images make three animations to the first friend, and zero selected
      // makes none.
      if ((selected.size() != 1) || (target == this.tabHistoryText))
      {
        Iterator it = selected.iterator();
        while (it.hasNext()) {
          this.rootView.animateToView((ImageView)it.next(), target);
        }
      }
      else {
        // A single item sent to friends flies to every friend in the strip instead of only the
        // first.
        moveViewsToTarget((ImageView)selected.get(0));
      }
    }
  }

  /**
   * One animation per friend view, made under the same lock that add and remove use so the item
   * count cannot change mid-loop.
   */
  private void moveViewsToTarget(ImageView image)
  {
    synchronized (this.connectedFriendsView) {
      if ((this.connectedFriendsView != null) && (this.connectedFriendsView.getItemCount() > 0)) {
        for (int i = 0; i < this.connectedFriendsView.getItemCount(); i++) {
          View friendView = this.connectedFriendsView.getItemView(i);
          if (friendView != null)
            this.rootView.animateToView(image, friendView);
        }
      }
    }
  }

  /**
   * Fills the slide menu's data-usage line from the history totals; the app argument is not read.
   */
  private void updateDataUsage(XenderApplication app)
  {
    String text = String.format(getResources().getString(R.string.data_usage_fmt), new Object[] { getDataUsage() });
    this.dataUsageText.setText(text);
  }

  /**
   * Reports the friend described by friend.getExtra() as offline to the server on this device
   * (port 6789), then tells the friend directly on a second thread.
   */
  void apKickOff(final MediaInfo friend)
  {
    String myIp = WifiApUtil.getIpAddress(this);
    if ((friend == null) || (friend.getExtra() == null))
    {
      Logger2.error("connect_friend", "apKickOff,data is null");
      return;
    }

    String clientJson = "";
    try {
      // UTF-8 is a charset every Java runtime must support, so the empty fallback in the catch
      // does not occur in practice.
      clientJson = URLEncoder.encode(friend.getExtra().toString(), "utf-8");
    }
    catch (UnsupportedEncodingException e) {
    }
    String url = "http://" + myIp + ":6789/waiter/waitingClientIPOnAP?" + "clientIP=" + clientJson + "&status=offline";

    new KickSelfNotifyThread(this, url).start();

    // Both notifications run on separate threads, so their order of arrival is not fixed.
    new KickFriendNotifyThread(this, friend).start();
  }

  /**
   * Joins a friend's hotspot chosen from the scan list; with waitForAp the screen also waits for
   * the connection before announcing itself online.
   */
  void handleApConnect(FriendInfo ap, boolean waitForAp)
  {
    this.waitingForAp = waitForAp;
    // Scanning stops once a hotspot is chosen, so new scan results no longer change the list.
    if (waitForAp) {
      unregisterScanReceiver();
      ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      NetworkInfo.State state = networkInfo != null ? networkInfo.getState() : null;
      // Already connected to this BSSID: no waiting is needed, and an ADY hotspot in state 32 is
      // announced at once.
      if ((state == NetworkInfo.State.CONNECTED) && (this.currentBssid.equals(ap.signature)))
      {
        this.waitingForAp = false;
        String ssid = this.hotspotManager.getSsid();
        // Only ADY hotspots lead to notifyApOnline; ADX ones are joined but not announced here.
        if ((!TextUtils.isEmpty(ssid)) && (listState == 32) && ((ssid.startsWith("ADY")) || (ssid.startsWith("\"ADY"))))
        {
          this.pendingApName = ssid;
          notifyApOnline(this);
        }
      }
      else {
        registerNetworkStatusReceiver();
      }
    }
    // A different BSSID from the last connect request: remember the user's own network once, then
    // connect.
    if (!this.currentBssid.equals(ap.signature))
    {
      // Only a non-ADY/ADX network is saved, and only when none is saved yet, so hopping between
      // friends' hotspots keeps the first real network.
      if ((this.hotspotManager.isWifiConnected()) && (savedNetworkId == -1)) {
        String ssid = this.hotspotManager.getSsid();
        if ((!TextUtils.isEmpty(ssid)) && (!isAdHocSsid(ssid))) {
          savedNetworkId = this.hotspotManager.getWifiNetworkId();
        }
      }
      connectToAp(ap);
    }
  }

  /**
   * Styles the badge as a small round counter; the caller decides visibility, and
   * onSelectedCountChanged passes false.
   */
  private static void setBadge(BadgeView badge, String text, boolean visible) {
    badge.setText(text);
    badge.setTextSize(10.0F);
    badge.setGravity(Gravity.CENTER);
    badge.setBackgroundResource(R.drawable.circle_badge);
    badge.setVisible(visible);
  }

  /**
   * The spinner dialog is created once and reused; the thread receives the path and id, which is
   * -1 when the broadcast had no id.
   */
  private void startTransfer(String imagePath, long imageId) {
    if (this.progressDialog == null) {
      this.progressDialog = new ProgressDialog(this);
      this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }
    this.progressDialog.show();
    new ImageRequestThread(this, imagePath, imageId).start();
  }

  /**
   * Asks the user for the code a friend's device shows before granting the listed kinds of access.
   */
  private void showFriendRequestDialog(final String friendIp, final String friendNickname, final String verificationCode, final boolean contactChecked, final boolean smsChecked, final boolean appChecked, final boolean photosChecked, final boolean audiosChecked, final boolean videosChecked, final boolean phonecallChecked)
  {
    String hintFormat = getResources().getString(R.string.edit_hint_fmt);

    // A one-element array lets the edit listener store the typed text where the button listener
    // can read it later.
    final String[] userInput = new String[1];

    new AndouDialog(this).addTitle(R.string.friend_request_title)
      .addEditText(String.format(hintFormat, new Object[] { friendNickname }), new EditFinishedListener(this, userInput))
      .addButtons(new int[] { R.string.verify_ok, R.string.verify_cancel }, new PasswordConfirmClickListener(this, friendIp, userInput, verificationCode, friendNickname, contactChecked, smsChecked, appChecked, photosChecked, audiosChecked, videosChecked, phonecallChecked))
      .show();
  }

  /**
   * Sends the code and the granted kinds of data to the friend's IP on a background thread.
   */
  final void sendVerificationCode(final String friendIp, final String verificationCode, final boolean contactChecked, final boolean smsChecked, final boolean appChecked, final boolean photosChecked, final boolean audiosChecked, final boolean videosChecked, final boolean phonecallChecked)
  {
    new SendVerificationThread(this, verificationCode, contactChecked, smsChecked, appChecked, photosChecked, audiosChecked, videosChecked, phonecallChecked, friendIp).start();
  }

  // Merges the scan results into the list of friends' access points
  private void updateScannedAps(List scanResults)
  {
    // The loop is scan results times known hotspots, which stays small because only ADY/ADX
    // networks are kept.
    for (int i = 0; i < scanResults.size(); i++) {
      ScanResult result = (ScanResult)scanResults.get(i);
      String ssid = result.SSID;
      String bssid = result.BSSID;
      Logger2.debug("connect_friend", "ScanResult-----ssid(" + i + ")=" + ssid);
      Logger2.debug("connect_friend", "ScanResult-----bssid(" + i + ")=" + bssid);
      // Non-ADY/ADX networks are ignored.
      if (isAdHocSsid(ssid)) {
        boolean found = false;
        Iterator it = this.scannedAps.iterator();
        while (it.hasNext()) {
          FriendInfo ap = (FriendInfo)it.next();
          // Entries are matched by BSSID; an entry whose SSID changed gets its IP code and name
          // part parsed again from the new SSID.
          if (!ap.signature.equals(bssid)) {
            continue;
          }
          if (!ap.ssid.equals(ssid)) {
            ap.ssid = ssid;
            String[] ssidParts = this.hotspotManager.parseSsid(ssid);
            ap.ipCode = ssidParts[0];
            ap.namePart = ssidParts[1];
            if (this.loadingDialog != null) {
              this.loadingDialog.refreshList();
            }
          }
          found = true;
          break;
        }
        // A BSSID not seen before becomes a new entry with parseSsid's first part as ipCode and
        // second as namePart.
        if (!found) {
          FriendInfo ap = new FriendInfo(this);
          ap.ssid = ssid;
          ap.signature = bssid;
          String[] ssidParts = this.hotspotManager.parseSsid(ssid);
          ap.ipCode = ssidParts[0];
          ap.namePart = ssidParts[1];
          this.scannedAps.add(ap);
          if (this.loadingDialog != null) {
            this.loadingDialog.refreshList();
          }
        }
      }
    }
  }

  // Adds friends reported online, or updates the ip and nickname of known ones
  private void addOnlineFriends(JSONArray list)
  {
    // Entries are MediaInfo(ip, nickname, imei, json), so getName() is the IP, getPath() the
    // nickname and getUrl() the device id.
    try {
      String myImei = AppPrefs.getDeviceId(this);
      for (int i = 0; i < list.length(); i++) {
        JSONObject json = list.getJSONObject(i);
        String imei = json.getString("imei");
        String friendNickname = json.getString("nickname");
        String friendIp = json.getString("ip");
        // Entries without a device id, and this device's own entry, are skipped.
        if ((TextUtils.isEmpty(imei)) || (imei.equals(myImei))) {
          continue;
        }
        Logger2.info("connect_friend", "has one person online " + friendIp + ",online_friends_list size " + this.onlineFriends.size());
        // With friends already listed, a known device id updates in place; otherwise the friend is
        // appended.
        if (this.onlineFriends.size() != 0) {
          boolean found = false;
          Iterator it = this.onlineFriends.iterator();
          while (it.hasNext()) {
            MediaInfo friend = (MediaInfo)it.next();
            if (!friend.getUrl().equals(imei)) {
              continue;
            }
            // A new IP is stored silently; a nickname change also refreshes the friend's item
            // view.
            if (!friend.getName().equals(friendIp)) {
              friend.setName(friendIp);
            }
            if (!friend.getPath().equals(friendNickname)) {
              friend.setPath(friendNickname);
              this.connectedFriendsView.updateItemName(friend);
            }
            found = true;
            break;
          }
          // A JSONException on one entry ends the loop; friends added before it stay.
          if (!found) {
            addOnlineFriend(new MediaInfo(friendIp, friendNickname, imei, json));
            Logger2.info("connect_friend", "online_friends_list size " + this.onlineFriends.size());
          }
        } else {
          addOnlineFriend(new MediaInfo(friendIp, friendNickname, imei, json));
          Logger2.info("connect_friend", "online_friends_list size " + this.connectedFriendsView.getItemCount());
        }
      }
    } catch (JSONException e) {
      Logger2.error("connect_friend", "JSONException e = " + e);
    }
  }

  /**
   * From API 11 on, a hotspot whose SSID carried an IP code is joined as a secured network with a
   * static address from WifiApManager.getRandomIp; otherwise as an open network.
   */
  private boolean connectToAp(FriendInfo ap)
  {
    Logger2.info("test", "connect() --------connect=" + ap.ipCode);
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && (!TextUtils.isEmpty(ap.ipCode))) {
      return connectSecuredWifi(ap.ssid, ap.signature, WifiApManager.getRandomIp(ap.ipCode));
    }
    return connectToOpenAp(ap.ssid, ap.signature);
  }

  /**
   * Reacts to selection and task counts reported under a type name; image and app counts drive the
   * bottom bar.
   */
  public void onSelectedCountChanged(String type, int count)
  {
    if (("image".equals(type)) || ("app".equals(type)))
      updateCountBadge(count);
    Logger2.info("connect_friend", "@SelectedCountReceiver type is " + type + " count is " + count);
    // Pending history tasks: count above zero sets the badge text and posts notification 8 once;
    // zero hides the badge and posts 4 while connected or 2 otherwise, then re-arms.
    if ("history_tasks".equalsIgnoreCase(type)) {
      if (count > 0) {
        setBadge(this.historyBadge, count + "", false);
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
    } else if ("history_send_tasks".equalsIgnoreCase(type)) {
      // Pending send tasks work the same way with notification 32.
      if (count > 0) {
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
      // The history page's selection count enables the selected button and shows the count, for
      // example "selected(2)"; zero disables it.
      if ("history_selected".equalsIgnoreCase(type)) {
        if (count > 0) {
          this.selectedButton.setText(getString(R.string.selected) + "(" + count + ")");
          this.selectedButton.setEnabled(true);
        } else {
          this.selectedButton.setText(R.string.selected);
          this.selectedButton.setEnabled(false);
        }
      }
    }
  }

  /**
   * Returns false for a missing SSID or BSSID and true at once when that BSSID was the last one
   * requested, without touching Wi-Fi.
   */
  private boolean connectSecuredWifi(String ssid, String bssid, String staticIp)
  {
    boolean connected = false;
    if ((TextUtils.isEmpty(ssid)) || (TextUtils.isEmpty(bssid))) return connected;
    if (bssid.equals(this.currentBssid)) {
      return true;
    }
    // Stored before any attempt, so a failed attempt still makes the next request for this BSSID
    // return true until state 4 clears it.
    this.currentBssid = bssid;
    if (this.wifiManager == null) {
      this.wifiManager = ((WifiManager)getSystemService(Context.WIFI_SERVICE));
    }

    WifiConfiguration config = new WifiConfiguration();
    config.BSSID = bssid;
    config.SSID = ("\"" + ssid + "\"");
    // 2 is WifiConfiguration.Status.ENABLED.
    config.status = 2;
    // Group ciphers 2 and 3 are TKIP and CCMP.
    config.allowedGroupCiphers.set(2);
    config.allowedGroupCiphers.set(3);
    // Key management 0 is NONE.
    config.allowedKeyManagement.set(0);
    // Pairwise ciphers 1 and 2 are TKIP and CCMP; protocol 1 below is RSN.
    config.allowedPairwiseCiphers.set(1);
    config.allowedPairwiseCiphers.set(2);
    config.allowedProtocols.set(1);
    try {
      // Applies the static address to the config; if that fails, the connection is still attempted
      // without it.
      WifiConfigHelper.connectionSet("STATIC", this, config, staticIp);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The network is added and then enabled with the second argument true, which disables the
    // other saved networks so the phone joins this one.
    this.wifiManager.updateNetwork(config);
    int networkId = this.wifiManager.addNetwork(config);

    this.wifiManager.enableNetwork(networkId, true);
    // The result is whether the reconnect request was accepted, not whether the link is up.
    connected = this.wifiManager.reconnect();

    return connected;
  }

  /**
   * Unlike updateLoadingState, this creates and shows the dialog when needed before setting its
   * state.
   */
  void setLoadingDialogState(int state) {
    if (this.loadingDialog == null) {
      this.loadingDialog = new ConnectFriendDialog(this, this, R.style.CustomProgressDialog);
    }
    if (!this.loadingDialog.isShowing()) {
      this.loadingDialog.show();
    }
    this.loadingDialog.setState(state);
  }

  /**
   * Tells the hotspot host that this device is leaving, posting our own nickname, device id and IP
   * on a background thread.
   */
  void offlineAp(Context context)
  {
    String ip = WifiApUtil.getIpAddress(context);
    final JSONObject json = buildMyInfoJson(ip);
    if (json == null) {
      Logger2.error("connect_friend", "offlineAp,json is null");
      return;
    }

    String clientJson = "";
    try {
      clientJson = URLEncoder.encode(json.toString(), "utf-8");
    }
    catch (UnsupportedEncodingException e) {
    }
    // The request goes to the address WifiApUtil.toSubnetGateway derives from our own IP.
    ip = WifiApUtil.toSubnetGateway(ip);
    String url = "http://" + ip + ":6789/waiter/waitingClientIPOnAP?" + "clientIP=" + clientJson + "&status=offline";

    new ApOfflinePostThread(this, url).start();
  }

  /**
   * Takes the same lock as the other friend-list methods.
   */
  private void addOnlineFriend(MediaInfo friend)
  {
    synchronized (this.connectedFriendsView) {
      this.connectedFriendsView.addItem(friend);
    }
  }

  /**
   * An empty IP is logged and nothing is sent.
   */
  void notifyFriendByIp(String friendIp)
  {
    if (!TextUtils.isEmpty(friendIp)) {
      new ShareRequestThread(this, friendIp).start();
    }
    else
    {
      Logger2.error("connect_friend", "@magicSomeone ip is null");
    }
  }

  /**
   * Drops scanned hotspots whose BSSID no longer appears in the latest results.
   */
  private void removeMissingAps(List<ScanResult> scanResults)
  {
    // Iterating a copy lets entries be removed from scannedAps without disturbing the loop.
    ArrayList aps = new ArrayList();
    aps.addAll(this.scannedAps);
    int i = 0;
    while (i < aps.size()) {
      FriendInfo ap = (FriendInfo)aps.get(i);
      int found = 0;
      for (int k = 0; k < scanResults.size(); k++) {
        String bssid = scanResults.get(k).BSSID;
        if (ap.signature.equals(bssid))
          found = 1;
      }
      // For example, entries with BSSIDs A and B and a scan that reports only A: B is removed and
      // the dialog refreshed once.
      if (found == 0) {
        this.scannedAps.remove(ap);
        if (this.loadingDialog != null) {
          this.loadingDialog.refreshList();
        }
      }
      i++;
    }
  }

  /**
   * Removes online friends whose device id is missing from list; an empty list removes everyone.
   */
  private void removeOfflineFriends(JSONArray list)
  {
    synchronized (this.connectedFriendsView) {
      Iterator it = this.onlineFriends.iterator();
      while (it.hasNext()) {
        MediaInfo friend = (MediaInfo)it.next();
        boolean found = false;
        try {
          for (int i = 0; i < list.length(); i++) {
            // Matching is by device id (getUrl), not by IP.
            if (list.getJSONObject(i).getString("imei").equals(friend.getUrl())) {
              found = true;
              break;
            }
          }
        }
        catch (JSONException e) {
          Logger2.error("connect_friend", "JSONException e = " + e);
        } finally {
          // This runs in finally, so a JSONException part way through the list counts the current
          // friend as absent and removes them.
          if (!found) {
            Logger2.info("connect_friend", "has one person offline " + friend.getName() + ",nickname=" + friend.getPath());

            // The index is taken before removal so updateItemView can target the row that is
            // leaving; for example, online A and B with a list holding only A removes B at index
            // 1.
            int index = this.onlineFriends.indexOf(friend);
            it.remove();
            this.connectedFriendsView.updateItemView(index, true);
          }
        }
      }
    }
  }

  /**
   * Changes the dialog's state only while it is showing; otherwise the call is ignored.
   */
  void updateLoadingState(int state)
  {
    if ((this.loadingDialog == null) || (!this.loadingDialog.isShowing())) return;
    // State 3 does not replace 5: a dialog at 5, set in onResume when a hotspot is started for
    // items to send, stays at 5.
    if ((state == 3) && (this.loadingDialog.state == 5))
      this.loadingDialog.setState(5);
    else
      this.loadingDialog.setState(state);
  }

  /**
   * The dialog is created once; a later IP is applied only while it is not showing, so a showing
   * dialog keeps its friend.
   */
  void showConnectingDialog(String friendIp)
  {
    if (this.connectingDialog == null) {
      this.connectingDialog = new ConnectFriendOptionsDialog(this, this, R.style.CustomProgressDialog, friendIp);
    }
    if (!this.connectingDialog.isShowing()) {
      this.connectingDialog.setFriendIp(friendIp);
      this.connectingDialog.show();
    }
  }

  /**
   * Shows or hides the selection bar with an animation and writes the count into its label.
   */
  void updateCountBadge(int count) {
    this.hasCount = (count > 0);
    // Show when items become selected and the bar is gone, hide when the count drops to zero; no
    // new animation starts while one runs, and onAnimationEnd sets the final visibility.
    if ((count > 0) && (this.bottomBar.getVisibility() == View.GONE) && (!this.animating)) {
      Logger2.info("connect_friend", "count > 0 " + count);
      this.bottomBar.startAnimation(this.showAnimation);
    } else if ((count == 0) && (this.bottomBar.getVisibility() == View.VISIBLE) && (!this.animating)) {
      Logger2.info("connect_friend", "count < 0 " + count);
      this.bottomBar.startAnimation(this.hideAnimation);
    } else if (this.bottomBar.getVisibility() == View.INVISIBLE) {
      // A bar left invisible is turned to gone so it stops taking space.
      this.bottomBar.setVisibility(View.GONE);
    }
    this.selectAllText.setText(R.string.text_all);
    String selected = getString(R.string.selected_full);
    // For example, a count of 3 reads as the selected_full text followed by "(3)".
    this.selectedCountText.setText(selected + "(" + count + ")");
  }

  /**
   * Tells the friend at this IP on a background thread that the request was refused.
   */
  void refuseFriendRequest(String friendIp) {
    new RefuseContactsThread(this, friendIp).start();
  }

  /**
   * Used for the online and offline reports; returns null if a put fails, and callers check for
   * that.
   */
  JSONObject buildMyInfoJson(String ip) {
    JSONObject json = new JSONObject();
    try {
      json.put("nickname", AppPrefs.getNickname(this));
      json.put("imei", AppPrefs.getDeviceId(this));
      json.put("ip", ip);
    } catch (JSONException e) {
      Logger2.error("connect_friend", "@getMyInfoJson JSONException e = " + e);
      // A partly filled object is not returned, so a report never goes out without all three keys.
      json = null;
    }
    return json;
  }

  /**
   * Clears the joining flag and the saved network id; called at start and at destroy.
   */
  private void resetConnectState() {
    this.waitingForAp = false;
    savedNetworkId = -1;
  }

  /**
   * Stores the page and highlights its tab; values outside 0 to 4 highlight the apps tab but still
   * store the value.
   */
  void selectPage(int page) { currentPage = page;
    Logger2.info("connect_friend", "currPage = " + currentPage);
    switch (page)
    {
    case 0:
      this.tabAppText.setSelected(true);
      this.tabImageText.setSelected(false);
      this.tabMediaText.setSelected(false);
      this.tabSdcardText.setSelected(false);
      this.tabHistoryText.setSelected(false);
      break;
    // Page 1 highlights the media tab and page 2 the image tab, matching the values the tab
    // listeners pass.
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

  /**
   * Opens the invite screen with the same slide transition as the menu items.
   */
  final void openInvite() {
    startActivity(new Intent(this, InviteMainActivity.class));
    overridePendingTransition(R.anim.next_in, R.anim.next_out);
  }

  /**
   * For the page in view, pauses some fragments' loaders and resumes the others; icon loading in
   * the apps fragment resumes only for page 0, storage is visible only on page 3 and history
   * loaders run only on page 4.
   */
  void refreshPageData(int page) {
    switch (page)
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

  /**
   * Recognises the app's hotspots by an ADY or ADX prefix, with or without the leading quote that
   * saved configurations put around an SSID. For example "\"ADY1\"" and "ADX1" match, "Home" and
   * an empty or null SSID do not.
   */
  private boolean isAdHocSsid(String ssid)
  {
    boolean adHoc = true;
    if (TextUtils.isEmpty(ssid)) {
      adHoc = false;
    } else if ((!ssid.startsWith("\"ADY")) && (!ssid.startsWith("ADY")))
    {
      if ((!ssid.startsWith("\"ADX")) && (!ssid.startsWith("ADX")))
        adHoc = false;
    }
    return adHoc;
  }

  /**
   * A one-element JSON array with category, IP, nickname and device id; JSON errors reach the
   * caller.
   */
  final String buildMagicJson() throws JSONException {
    JSONArray array = new JSONArray();
    JSONObject json = new JSONObject();
    json.put("category", "magic");
    json.put("ip_addr", WifiApUtil.getIpAddress(this));
    json.put("spirit_name", AppPrefs.getNickname(this));
    json.put("imei", AppPrefs.getDeviceId(this));
    array.put(json);
    return array.toString();
  }

  /**
   * Types 1 and 3 show the same local Wi-Fi text and 2 and 4 the same hotspot text; 5 offers
   * restart or exit and 6 has a single OK. Other types leave both arrays null.
   */
  void showAlertDialog(int alertType) {

    int[] items;
    int[] btnTexts;

    switch (alertType)
    {
    case 1:
      items = new int[] { R.string.ssid_failed_rename_local_wifi };
      btnTexts = new int[] { R.string.cancel, R.string.ok };
      break;
    case 2:
      items = new int[] { R.string.ssid_failed_rename_local_ap };
      btnTexts = new int[] { R.string.cancel, R.string.ok };
      break;
    case 3:
      items = new int[] { R.string.ssid_failed_rename_local_wifi };
      btnTexts = new int[] { R.string.cancel, R.string.ok };
      break;
    case 4:
      items = new int[] { R.string.ssid_failed_rename_local_ap };
      btnTexts = new int[] { R.string.cancel, R.string.ok };
      break;
    case 5:
      items = new int[] { R.string.cannot_create_ui_thread };
      btnTexts = new int[] { R.string.restart, R.string.exit };
      break;
    case 6:
      items = new int[] { R.string.wifi_is_disable };
      btnTexts = new int[] { R.string.ok };
      break;
    default:
      items = null;
      btnTexts = null;
      break;
    }

    // The listener receives the type so it can act on the button pressed.
    new AndouDialog(this).addItems(items)
      .addButtons(btnTexts, new WifiActionSheetListener(this, alertType))
      .show();
  }

  /**
   * Kept in alertDialog so onResume can dismiss it when the friend refuses or has no contacts.
   */
  void showCodeDialog(String code) {
    this.alertDialog = new AndouDialog(this).addItems(new String[] { getString(R.string.local_ip), getString(R.string.text_address) + code })
      .addButtons(new int[] { R.string.text_all }, new CodeSheetButtonListener(this));
    this.alertDialog.show();
  }

  private void resetToHome()
  {
    setListState(4);
  }

  /**
   * A millisecond count has 13 digits, so this returns the last four as text, millis modulo 10000,
   * which repeats every 10 seconds.
   */
  final String currentTimestamp() {
    return String.valueOf(System.currentTimeMillis()).substring(9);
  }

  /**
   * Stops the local server service started in onCreate.
   */
  final void stopJetty()
  {
    stopService(new Intent(this, IJettyService.class));
  }

  private void startJetty()
  {
    startService(new Intent(this, IJettyService.class));
  }

  /**
   * Sums column t1_s1 over the history provider; no cursor, no row or a total of zero gives "0M",
   * otherwise a size string from Formatter.
   */
  private String getDataUsage() {
    String usage = "0M";
    Cursor cursor = null;
    try {
      // The projection asks the provider for one aggregate row instead of all rows.
      cursor = getContentResolver().query(HistoryContract.CONTENT_URI, new String[] { "sum(t1_s1)" }, null, null, null);

      if (cursor != null) {
        if (cursor.moveToFirst()) {
          long bytes = cursor.getLong(0);
          usage = bytes == 0L ? "0M" : Formatter.formatFileSize(this, bytes);
        } else {
          usage = "0M";
        }
        cursor.close();
      } else {
        usage = "0M";
      }
    } catch (Exception e) {
    }
    return usage;
  }

  /**
   * Flag 6 is PowerManager.SCREEN_DIM_WAKE_LOCK; a lock is created and acquired only when none is
   * held by this field, so repeated calls keep one lock.
   */
  private void acquireWakeLock() {
    if (this.wakeLock == null) {
      Logger2.info("connect_friend", "Acquiring wake lock");
      PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
      this.wakeLock = powerManager.newWakeLock(6, getClass().getCanonicalName());
      this.wakeLock.acquire();
    }
  }

  /**
   * Sets the field back to null after release, so the next acquireWakeLock creates a fresh lock.
   */
  private void releaseWakeLock() {
    if ((this.wakeLock != null) && (this.wakeLock.isHeld())) {
      this.wakeLock.release();
      this.wakeLock = null;
    }
  }

  /**
   * The flag prevents registering the same receiver twice; unregisterScanReceiver clears it.
   */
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

  /**
   * Resets scanCount so the next registration starts a fresh run of up to 10 rescans; the flag is
   * cleared in finally even if unregistering throws.
   */
  final void unregisterScanReceiver() {
    Logger2.info("connect_friend", "unregisterScanReceiver-----");
    if ((this.scanResultsReceiver != null) && (this.scanReceiverRegistered))
      try {
        this.scanResultsReceiver.scanCount = 0;
        unregisterReceiver(this.scanResultsReceiver);
      } catch (Exception e) {
        Logger2.error("connect_friend", "unregisterReceiver mScanResultsReceiver failure :" + e.getCause());
      }
      finally
      {
        this.scanReceiverRegistered = false;
      }
  }

  /**
   * The receiver is created once and reused for the hotspot state broadcast.
   */
  private void registerApStatusReceiver()
  {
    if (this.apStatusReceiver == null) {
      this.apStatusReceiver = new ApStatusReceiver(this);
    }
    registerReceiver(this.apStatusReceiver, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));
  }

  /**
   * Registered by handleApConnect while waiting to join a friend's hotspot; the action is
   * WifiManager's network state change.
   */
  private void registerNetworkStatusReceiver() {
    if (this.networkStatusReceiver == null) {
      this.networkStatusReceiver = new NetWorkStatusReceiver(this);
    }
    registerReceiver(this.networkStatusReceiver, new IntentFilter("android.net.wifi.STATE_CHANGE"));
  }

  /**
   * Listens for the app's new-info action.
   */
  private void registerNewInfoReceiver()
  {
    if (this.newInfoReceiver == null) {
      this.newInfoReceiver = new NewInfoReceiver();
    }
    registerReceiver(this.newInfoReceiver, new IntentFilter("cn.renvovio.messenger.action.NEW_INFO"));
  }

  /**
   * Stream 1 is AudioManager.STREAM_SYSTEM, so the sound follows the system volume.
   */
  private int getMediaVolume()
  {
    AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    return audioManager.getStreamVolume(1);
  }

  /**
   * Setting the background again gives a new AnimationDrawable, which is kept so
   * stopLoadingAnimation can stop it.
   */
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
      List<WifiConfiguration> configs = this.wifiManager.getConfiguredNetworks();
      if (configs != null) {
        Iterator<WifiConfiguration> it = configs.iterator();
        while (it.hasNext())
        {
          WifiConfiguration config = it.next();
          // Saved networks without an SSID are skipped.
          if (TextUtils.isEmpty(config.SSID))
            continue;
          // Returns after the first match, so one call removes at most one network.
          if (isAdHocSsid(config.SSID))
          {
            this.wifiManager.removeNetwork(config.networkId);
            return;
          }
        }
      }
    }
  }

  /**
   * Puts Wi-Fi back as it was found in onCreate once this screen no longer needs a friend's
   * hotspot.
   */
  final void restoreWifiState()
  {
    // Wi-Fi was on at start and is off now: turn it back on.
    if ((this.wifiWasEnabled) && (!this.wifiManager.isWifiEnabled())) {
      this.wifiManager.setWifiEnabled(true);
    }

    // Restores the connection settings WifiConfigHelper changed, such as the static address from
    // connectSecuredWifi.
    WifiConfigHelper.restoreConfig(this);
    // Re-joins the network saved in handleApConnect and clears the id so it is restored once.
    if ((savedNetworkId != -1) && (this.wifiWasEnabled)) {
      this.wifiManager.enableNetwork(savedNetworkId, true);

      this.wifiManager.reassociate();
      savedNetworkId = -1;
      Logger2.info("connect_friend", "restore enableNetwork---------");
    } else if ((!this.wifiWasEnabled) && (this.destroyed) && (this.wifiManager.isWifiEnabled())) {
      // Wi-Fi was off at start: it is turned off again only after onDestroy has set destroyed.
      this.wifiManager.setWifiEnabled(false);
    }
  }

  /**
   * Opens the loading dialog in state 0.
   */
  final void showLoadingPage()
  {
    setLoadingDialogState(0);
  }

  /**
   * Both sets last 300 ms and run their parts together; the activity listens to the two alpha
   * animations for start and end.
   */
  private void initAnimations() {
    AlphaAnimation alphaHide = new AlphaAnimation(1.0F, 0.0F);
    AlphaAnimation alphaShow = new AlphaAnimation(0.0F, 1.0F);

    alphaHide.setDuration(300L);
    alphaHide.setAnimationListener(this);

    alphaShow.setDuration(300L);
    alphaShow.setAnimationListener(this);

    // Hide slides the bar down by its own height while fading out; show moves it up from that
    // offset while fading in.
    TranslateAnimation translateHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);

    TranslateAnimation translateShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);

    translateHide.setDuration(300L);
    translateShow.setDuration(300L);

    this.hideAnimation = new AnimationSet(false);
    this.showAnimation = new AnimationSet(false);

    this.hideAnimation.addAnimation(alphaHide);
    this.hideAnimation.addAnimation(translateHide);

    this.showAnimation.addAnimation(alphaShow);
    this.showAnimation.addAnimation(translateShow);
  }

  /**
   * Runs on its own thread.
   */
  public void refreshFriends()
  {
    new ApOfflineNotifyThread(this).start();
  }

  /**
   * Switching to page 3 first makes the storage page visible before it opens the path.
   */
  public void showSdcardSearch(String path)
  {
    this.viewPager.setCurrentItem(3);
    this.sdcardFragment.goToPath(path);
  }

  /**
   * Joins a hotspot as an open network; the same early returns and BSSID bookkeeping as
   * connectSecuredWifi apply.
   */
  public boolean connectToOpenAp(String ssid, String bssid)
  {
    boolean connected = false;
    if ((TextUtils.isEmpty(ssid)) || (TextUtils.isEmpty(bssid))) return connected;
    if (bssid.equals(this.currentBssid)){
      return true;
    }

    this.currentBssid = bssid;
    if (this.wifiManager == null) {
      this.wifiManager = ((WifiManager)getSystemService(Context.WIFI_SERVICE));
    }

    Logger2.debug("connect_friend", "i want to one connectap, the ap_name=" + ssid);

    // Key management NONE with no pre-shared key makes this an open network; the cipher and
    // protocol bits list WPA, RSN, TKIP, CCMP and WEP.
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

    // addNetwork returns -1 on failure; then the enable below fails and false is returned.
    int networkId = this.wifiManager.addNetwork(wcfg);
    if (networkId != -1) {
      // The network is first enabled without disabling others and saved, so it stays in the saved
      // list.
      this.wifiManager.enableNetwork(networkId, false);
      wcfg.networkId = networkId;
      this.wifiManager.updateNetwork(wcfg);
      this.wifiManager.saveConfiguration();
    }

    // Enabling again with true disables the other networks, and the return value of this call is
    // the result.
    connected = this.wifiManager.enableNetwork(networkId, true);
    this.wifiManager.reconnect();

    Logger2.debug("connect_friend", "connectap? result=" + connected);
    return connected;
  }

  /**
   * Results arrive as the scan-results broadcast, which ScanResultsReceiver handles while
   * registered.
   */
  public void enableWifiAndScan() {
    if (!this.wifiManager.isWifiEnabled()) {
      this.wifiManager.setWifiEnabled(true);
    }
    this.wifiManager.startScan();
  }

  /**
   * Only pages 0 and 1 have a select-all action; other pages do nothing.
   */
  public void selectAll() {
    if (currentPage == 0)
      this.appFragment.startLoading();
    else if (currentPage == 1)
      this.imageFragment.loadImages();
    else if (currentPage == 2);
    else if (currentPage == 3);
    else if (currentPage == 4);
  }

  /**
   * Pages other than 0 and 1 report 0.
   */
  public int getCurrentCount()
  {
    int count = 0;
    if (currentPage == 0)
      count = this.appFragment.getCount();
    else if (currentPage == 1) {
      count = this.imageFragment.getSelectedCount();
    }
    return count;
  }

  /**
   * Checks run in order: busy swallows every key; the menu key toggles the drawer on key-down and
   * is consumed on key-up too.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    if (this.busy)
    {
      return true;
    }
    int drawerState = this.menuDrawer.getDrawerState();

    if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
      if (event.getAction() == KeyEvent.ACTION_DOWN)
        this.menuDrawer.toggleMenu();
      return true;
    }
    // With the drawer in state 4 or 8, any key closes it and is consumed, so back does not also
    // open the exit dialog.
    if ((8 == drawerState) || (4 == drawerState))
    {
      this.menuDrawer.closeMenu();
      return true;
    }
    // Back asks for confirmation on key-down instead of finishing at once; key-up is consumed.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if ((event.getAction() == KeyEvent.ACTION_DOWN) && (!this.ignoreBack))
        showExitDialog();
      return true;
    }
    return super.dispatchKeyEvent(event);
  }

  /**
   * Sets the bar's final visibility: hidden on pages 3 and 4, and on pages 0 to 2 visible only
   * when the last count was above zero.
   */
  @Override
  public void onAnimationEnd(Animation animation) {
    if ((currentPage == 3) || (currentPage == 4)) {
      this.bottomBar.setVisibility(View.GONE);
    }
    if ((currentPage == 0) || (currentPage == 1) || (currentPage == 2))
    {
      if (this.hasCount)
        this.bottomBar.setVisibility(View.VISIBLE);
      else {
        this.bottomBar.setVisibility(View.GONE);
      }
    }
    this.animating = false;
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  /**
   * Marks an animation as running for updateCountBadge.
   */
  @Override
  public void onAnimationStart(Animation animation) {
    this.animating = true;
  }

  /**
   * Same busy and drawer checks as dispatchKeyEvent, for back presses that do not pass through it.
   */
  @Override
  public void onBackPressed() {
    if (this.busy)
    {
      return;
    }
    int drawerState = this.menuDrawer.getDrawerState();
    if ((8 == drawerState) || (4 == drawerState)) {
      this.menuDrawer.closeMenu();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Handles taps on the slide menu entries; most open another screen with the slide transition.
   */
  @Override
  public void onClick(View v) {
    Intent intent;
    switch (v.getId()) {
    case R.id.line_modify_nickname:
      intent = new Intent(this, NameSetActivity.class);
      intent.putExtra("from_main", "1");
      startActivity(intent);
      overridePendingTransition(R.anim.next_in, R.anim.next_out);
      break;
    case R.id.line_connect_pc:
      intent = new Intent("cn.renvovio.action.ConnectPC");
      startActivity(intent);
      overridePendingTransition(R.anim.next_in, R.anim.next_out);
      break;
    case R.id.img_slide3:
      intent = new Intent(this, TrafficActivity.class);
      startActivity(intent);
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
      // Devices that cannot handle the share intent get a toast instead of a crash.
      try {
        BluetoothSender.shareApplication(this);
      }
      catch (ActivityNotFoundException e) {
        Logger2.error("invite", "ActivityNotFoundException " + e);
        Toast.makeText(this, R.string.bluetooth_not_support, Toast.LENGTH_SHORT).show();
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

  /**
   * The order matters: the drawer's content view must be set before findViewById, Wi-Fi state must
   * be captured before anything changes it, and resetToHome must come last.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {

	    super.onCreate(savedInstanceState);

	    // Configures the update check, then runs it.
	    UmengUpdateAgent.setUpdateOnlyWifi(false);
	    UmengUpdateAgent.setUpdateListener(null);
	    UmengUpdateAgent.setUpdateAutoPopup(true);
	    UmengUpdateAgent.setDefault();

	    UmengUpdateAgent.update(this);

	    this.feedbackAgent = new FeedbackAgent(this);

	    // Push must start before registerPush checks whether it is registered.
	    this.pushAgent = PushAgent.getInstance(this);
	    this.pushAgent.onAppStart();

	    registerPush();

	    // The drawer owns the layout, so content and menu views are set through it.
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

	    // A new instance starts as not destroyed and with no joining state left from an earlier
	    // run.
	    this.destroyed = false;

	    resetConnectState();

	    // Directory names are set up once per process if no earlier screen did so.
	    XenderApplication app = (XenderApplication)getApplication();
	    if (TextUtils.isEmpty(app.rootDirName)) {
	      app.initDirectoryNames();
	    }
	    updateDataUsage(app);

	    // Starts the local server service, which other devices reach on port 6789.
	    startJetty();

	    this.wifiManager = ((WifiManager)getSystemService(Context.WIFI_SERVICE));
	    // Saved before this screen turns Wi-Fi on or off, so restoreWifiState knows what to return
	    // to.
	    this.wifiWasEnabled = this.wifiManager.isWifiEnabled();
	    this.hotspotManager = new WifiApManager(this, this.wifiManager);

	    // The timer posts to handler; setListState needs it, so it must exist before resetToHome.
	    this.pollingTimer = new Timing(this.handler);

	    this.rootView = ((RootView)findViewById(R.id.rootview));
	    this.horizontalScroll = ((HorizontalScrollView)findViewById(R.id.horizontal_scroll));
	    this.connectedFriendsView = ((ConnectedFriendsItemView)findViewById(R.id.connected_friends_view));
	    // The friend list shares the items object of the strip view and is handed to the
	    // application as app.fileList.
	    this.onlineFriends = this.connectedFriendsView.getItems();
	    app.fileList = this.onlineFriends;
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

	    // The bottom-bar animations must exist before updateCountBadge is first called.
	    initAnimations();

	    // Tab views first, because initViewPager calls selectPage, which touches them.
	    initTabViews();
	    initViewPager();

	    // The app's own broadcasts and the package and storage broadcasts are registered below;
	    // each is unregistered in onDestroy.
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
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("android.intent.action.PACKAGE_ADDED");
	    filter.addAction("android.intent.action.PACKAGE_REMOVED");
	    // Package broadcasts carry a package: URI, so the filter needs this scheme to match.
	    filter.addDataScheme("package");
	    registerReceiver(this.packageReceiver, filter);

	    registerSdcardReceiver();

	    registerNewInfoReceiver();

	    // Puts the screen into state 4; this touches views, the timer and hotspotManager set up
	    // above.
	    resetToHome();
	    Log.d("connect_friend", "connect friend activity onCreate");
	  }

  /**
   * The steps run in order: stop the screen's activity, clear the state, unregister receivers,
   * release sounds and timers, stop the server and restore Wi-Fi settings.
   */
  @Override
  protected void onDestroy()
  {
    releaseWakeLock();
    stopLoadingAnimation();
    this.connectedFriendsView.onPause();
    // Set before setListState(4) so anything it schedules sees the screen as finished;
    // restoreWifiState reads this flag.
    this.destroyed = true;
    // Returns to state 4, which clears friends and sends notification 2 if the state was 8.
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
    // Wi-Fi and scan receivers use their own flags, so they are unregistered through their own
    // methods.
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
    // Stops the server service started in onCreate.
    stopJetty();
    isRunning = false;
    resetConnectState();
    WifiConfigHelper.restoreConfig(this);
    super.onDestroy();
    // The avatar bitmap is recycled after super.onDestroy, once the views no longer need it.
    if ((this.avatarBitmap != null) && (!this.avatarBitmap.isRecycled()))
      this.avatarBitmap.recycle();
    ShareSDK.stopSDK(this);
  }

  /**
   * Replaces the stored intent so the next onResume handles the new extras.
   */
  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    Logger2.info("connect_friend", " onNewIntent information ");
    // onResume reads getIntent(), so without this the old extras would be handled again.
    setIntent(intent);
  }

  /**
   * Popups are dismissed so they do not outlive the visible screen.
   */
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
    // isRunning is cleared only when idle; while connecting or connected it is left as it is.
    if (listState == 4)
      isRunning = false;
  }

  /**
   * Acts on extras delivered with the intent; each branch calls setIntent(null) so the same extras
   * are not handled on the next resume.
   */
  @Override
  protected void onResume()
  {
    super.onResume();
    String verification;
    // Warns when external storage is not mounted, since shared files are stored there.
    if (!CommonUtils.isExternalStorageMounted()) {
      Toast.makeText(this, R.string.tips_sdcard, Toast.LENGTH_LONG).show();
    }
    MobclickAgent.onResume(this);
    Intent intent = getIntent();
    if (intent != null) {
      Bundle extras = intent.getExtras();
      if (extras != null) {
        // Result from GetApIpService: the service is stopped, then "Y" sends message 208 and any
        // other value posts a WifiToggleTask.
        if (extras.containsKey("ap_attr"))
        {
          stopService(new Intent(this, GetApIpService.class));
          if (!"Y".equals(extras.getString("ap_attr")))
            this.handler.post(new WifiToggleTask(this));
          else {
            this.handler.sendEmptyMessage(208);
          }
          setIntent(null);
        }
        else if (extras.containsKey("umeng_feedback"))
        {
          goToFeedback();
          setIntent(null);
        }
        else if (extras.containsKey("verification_code"))
        {
          verification = extras.getString("verification_code");
          // The friend refused the contacts request or has none: close the open dialogs and show a
          // toast.
          if ("refuse_get_my_contacts".equals(verification))
          {
            if ((this.connectingDialog != null) && (this.connectingDialog.isShowing())) {
              this.connectingDialog.dismiss();
            }
            if ((this.alertDialog != null) && (this.alertDialog.isShowing())) {
              this.alertDialog.dismiss();
            }
            Toast.makeText(this, R.string.the_other_side_refuse_get_my_adress_book, Toast.LENGTH_LONG).show();
            setIntent(null);
          }
          else if ("no_contacts".equals(verification))
          {
            if ((this.connectingDialog != null) && (this.connectingDialog.isShowing())) {
              this.connectingDialog.dismiss();
            }
            if ((this.alertDialog != null) && (this.alertDialog.isShowing())) {
              this.alertDialog.dismiss();
            }
            Toast.makeText(this, R.string.no_contacts_can_get, Toast.LENGTH_LONG).show();
            setIntent(null);
          } else {
            // Any other value is a friend's verification request, shown as a dialog.
            handleVerificationCode(extras);
            setIntent(null);
          }
        } else {
          // Any other extras are items to send: switch to the history page and close the open
          // dialogs first.
          this.viewPager.setCurrentItem(4);
          if ((this.connectingDialog != null) && (this.connectingDialog.isShowing())) {
            this.connectingDialog.dismiss();
          }
          if ((this.alertDialog != null) && (this.alertDialog.isShowing())) {
            this.alertDialog.dismiss();
          }

          int apStarting = 0;
          // Items to send while idle start our own hotspot: state 16, loading dialog at 5, hotspot
          // toggle after 100 ms and scanning stopped.
          if (extras.containsKey("extra_res_info")) {
            // While connected, the bundle is tagged with current_list 8 before History receives
            // it.
            if (listState == 4) {
              setListState(16);
              setLoadingDialogState(5);
              this.handler.postDelayed(new WifiToggleTask(this), 100L);
              unregisterScanReceiver();
              apStarting = 1;
            } else if (listState == 8) {
              extras.putInt("current_list", 8);
            }
          }
          // When the hotspot is starting, the bundle reaches History 500 ms later; otherwise at
          // once.
          if (this.historyFragment != null) {
            if (apStarting != 0) {
              this.handler.postDelayed(new BundleDeliveryRunnable(this, extras), 500L);
            }
            else
              this.historyFragment.handleReceivedBundle(extras);
          }
          setIntent(null);
        }
      }
    }
  }

  /**
   * Syncs feedback, starts the shake detector, and reloads avatar and nickname, which may have
   * changed in other screens.
   */
  @Override
  protected void onStart() {
    super.onStart();

    // Feedback replies are fetched each time the screen starts.
    this.feedbackAgent.getDefaultConversation().sync(new DevReplyListener(this));

    // Idle with our hotspot still on: setListState(4) runs again, which sends handler message 2.
    if (listState == 4) {
      if (this.hotspotManager.isWifiApEnabled())
        setListState(4);
    }
    // Created here if shaking was enabled since the last start.
    initConnectionChecker();
    if (this.connectionChecker != null) {
      this.connectionChecker.start();
    }

    // The old bitmap is recycled only after the views show the new one, so no view draws a
    // recycled bitmap.
    Bitmap oldBitmap = this.avatarBitmap;
    this.avatarBitmap = AppPrefs.loadIconBitmap(this);
    if (this.avatarBitmap == null) {
      this.avatarImage.setImageResource(R.drawable.icon_default_head);
      this.headerAvatar.setImageResource(R.drawable.icon_default_head);
    } else {
      this.avatarImage.setImageBitmap(this.avatarBitmap);
      this.headerAvatar.setImageBitmap(this.avatarBitmap);
    }

    // Nickname goes to both the top bar and the slide menu header.
    if ((oldBitmap != null) && (!oldBitmap.isRecycled())) {
      oldBitmap.recycle();
    }
    this.nickname = AppPrefs.getNickname(this);
    this.nicknameText.setText(this.nickname);

    this.headerNickname.setText(this.nickname);

    Log.d("connect_friend", "connect friend activity onStart");
  }

  /**
   * Scanning stops while the screen is not visible.
   */
  @Override
  protected void onStop() {
    super.onStop();
    if (this.connectionChecker != null)
      this.connectionChecker.stop();
    // onStart does not register it again.
    unregisterScanReceiver();
  }

  // The online friends of the group, sent by the waiter servlets each time one joins or leaves
  static class FriendsInfoReceiver extends BroadcastReceiver
  {
    final ConnectFriendFragmentActivity activity;

    FriendsInfoReceiver(ConnectFriendFragmentActivity activity) {
      this.activity = activity;
    }

    /**
     * An empty or missing list parses as an empty array, which removes everyone; invalid JSON
     * returns with no change.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      String ipList = intent.getStringExtra("CurrentIpList");
      String status = intent.getStringExtra("status");
      Logger2.info("connect_friend", "receive friends info, status=" + status + ",list=" + ipList);
      JSONArray list;
      try {
        list = TextUtils.isEmpty(ipList) ? new JSONArray() : new JSONArray(ipList);
      } catch (JSONException e) {
        Logger2.error("connect_friend", "JSONException e = " + e);
        return;
      }
      // Offline friends are removed before new ones are added, so the list cannot hold a stale
      // entry and a new entry for the same device at once.
      this.activity.removeOfflineFriends(list);
      this.activity.addOnlineFriends(list);
      // with nobody left (or kicked) the state falls back to waiting or idle
      if ((this.activity.onlineFriends.size() > 0) || (listState == 8)) {
        // Reached when someone is online or the strip was already showing friends; with an empty
        // list, setListState(8) runs updateOnlineState, which moves on to 16 when our hotspot is
        // on and to 4 otherwise.
        this.activity.setListState(8);
      }
    }
  }

  // Our hotspot came up: GetApIpService finds its address range and reports back with ap_attr
  static class ApStatusReceiver extends BroadcastReceiver
  {
    final ConnectFriendFragmentActivity activity;

    ApStatusReceiver(ConnectFriendFragmentActivity activity) {
      this.activity = activity;
    }

    /**
     * Acts only while the screen waits as host (listState 16).
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      int state = intent.getIntExtra("wifi_state", -1);
      // The extra is reduced modulo 10 before indexing WifiApState.values(), so 13 and 3 pick the
      // same constant; a missing extra (-1) asks hotspotManager instead.
      WifiApState apState = state >= 0 ? WifiApState.values()[(state % 10)] : this.activity.hotspotManager.getWifiApState();
      Logger2.info("connect_friend", "ap status is " + apState + ",listState=" + listState);
      switch (apState) {
      case WIFI_AP_STATE_ENABLED:
        // The hotspot is up: the service started here later reports back through onResume's
        // ap_attr branch.
        if (listState == 16) {
          this.activity.startService(new Intent(this.activity, GetApIpService.class));
        }
        break;
      case WIFI_AP_STATE_FAILED:
        // The hotspot failed to start: fall back to the scan screen.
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

    WifiStatusReceiver(ConnectFriendFragmentActivity activity) {
      this.activity = activity;
    }

    /**
     * Registered by registerWifiStatusReceiver; once Wi-Fi reports disabled, the hotspot is
     * switched on.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      int state = intent.getIntExtra("wifi_state", WifiManager.WIFI_STATE_UNKNOWN);
      Logger2.info("connect_friend", "wifi state is " + state);
      // Unregistering first means later Wi-Fi changes do not switch the hotspot on again; the
      // config passed is null.
      if ((state == WifiManager.WIFI_STATE_DISABLED) && (this.activity.wifiStatusRegistered)) {
        this.activity.unregisterWifiStatusReceiver();
        this.activity.hotspotManager.setWifiApEnabled(null, true);
      }
    }
  }

  // Connected to the friend's hotspot that handleApConnect asked for: announce ourselves online
  static class NetWorkStatusReceiver extends BroadcastReceiver
  {
    final ConnectFriendFragmentActivity activity;

    NetWorkStatusReceiver(ConnectFriendFragmentActivity activity) {
      this.activity = activity;
    }

    /**
     * Registered in handleApConnect; acts on the first connected event while waitingForAp is set.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra("networkInfo");
      // Events without network info, events that are not connected, and events after the wait
      // ended are ignored.
      if ((networkInfo == null) || (networkInfo.getState() != NetworkInfo.State.CONNECTED) || (!this.activity.waitingForAp)) {
        return;
      }
      String ssid = this.activity.hotspotManager.getSsid();
      Logger2.info("connect_friend", "network connected, ssid=" + ssid);
      // Only ADY hotspots in state 32 are announced; clearing waitingForAp makes later connection
      // events do nothing.
      if ((!TextUtils.isEmpty(ssid)) && (listState == 32) && ((ssid.startsWith("ADY")) || (ssid.startsWith("\"ADY"))))
      {
        this.activity.waitingForAp = false;
        this.activity.pendingApName = ssid;
        this.activity.notifyApOnline(this.activity);
      }
    }
  }

  // Friends' hotspots found by a scan; scanning goes on for a while as long as it is registered
  static class ScanResultsReceiver extends BroadcastReceiver
  {
    final ConnectFriendFragmentActivity activity;
    /**
     * Results handled since the last registration; unregisterScanReceiver resets it.
     */
    int scanCount = 0;

    ScanResultsReceiver(ConnectFriendFragmentActivity activity) {
      this.activity = activity;
    }

    /**
     * Merges new hotspots, drops vanished ones, and asks for another scan until 10 results have
     * been handled; for example, the tenth result updates the list but starts no further scan.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      List<ScanResult> results = this.activity.wifiManager.getScanResults();
      if (results == null) {
        return;
      }
      this.scanCount += 1;
      this.activity.updateScannedAps(results);
      this.activity.removeMissingAps(results);
      if (this.scanCount < 10) {
        this.activity.wifiManager.startScan();
      }
    }
  }

  // Items to send: to every online friend at once, or kept in History until a friend joins
  static class NeedShareResReceiver extends BroadcastReceiver
  {
    final ConnectFriendFragmentActivity activity;

    NeedShareResReceiver(ConnectFriendFragmentActivity activity) {
      this.activity = activity;
    }

    /**
     * Items to share: sent at once when friends are online, otherwise queued.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      String shareJson = intent.getStringExtra("share_json");
      if (TextUtils.isEmpty(shareJson)) {
        return;
      }
      // Friends online: animate toward the first friend, start the share thread and broadcast the
      // data with the address list.
      if (this.activity.onlineFriends.size() > 0) {
        this.activity.moveViewToTarget(this.activity.getFirstChildView());
        new ShareResThread(this, shareJson).start();
        StringBuilder sendTo = new StringBuilder();
        // Iterates a copy of the list; send_to joins each friend's IP with ",6789:", so two
        // friends give "a,6789:b,6789:".
        Iterator it = new ArrayList(this.activity.onlineFriends).iterator();
        while (it.hasNext()) {
          sendTo.append(((MediaInfo)it.next()).getName()).append(",6789:");
        }
        // to_be_send is copied only when the incoming intent has it.
        Intent broadcast = new Intent("cn.renvovio.messenger.action.SHARED_DATA");
        broadcast.putExtra("send_information", shareJson);
        broadcast.putExtra("send_to", sendTo.toString());
        if (intent.hasExtra("to_be_send")) {
          broadcast.putExtra("to_be_send", intent.getStringExtra("to_be_send"));
        }
        this.activity.sendBroadcast(broadcast);
      } else {
        // Nobody online: animate toward the history tab and hand the JSON to handler as message 5.
        this.activity.moveViewToTarget(this.activity.tabHistoryText);
        this.activity.handler.sendMessage(this.activity.handler.obtainMessage(5, shareJson));
      }
    }
  }

  // An image to show on the friend's screen
  static class SlideImageReceiver extends BroadcastReceiver
  {
    final ConnectFriendFragmentActivity activity;

    SlideImageReceiver(ConnectFriendFragmentActivity activity) {
      this.activity = activity;
    }

    /**
     * Image path and id go to startTransfer; a missing id arrives as -1.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      this.activity.startTransfer(intent.getStringExtra("image_path"), intent.getLongExtra("image_id", -1L));
    }
  }

  // Apps installed or removed: the apps page follows
  static class PackageReceiver extends BroadcastReceiver
  {
    final ConnectFriendFragmentActivity activity;

    PackageReceiver(ConnectFriendFragmentActivity activity) {
      this.activity = activity;
    }

    /**
     * Install and removal broadcasts go to the apps fragment so its list can follow.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      this.activity.appFragment.onPackageChanged(intent);
    }
  }

  // The storage went away
  static class SdcardMoutReceiver extends BroadcastReceiver
  {
    final ConnectFriendFragmentActivity activity;

    SdcardMoutReceiver(ConnectFriendFragmentActivity activity) {
      this.activity = activity;
    }

    /**
     * Any of the three storage actions shows the same warning.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      Toast.makeText(this.activity, R.string.tips_sdcard, Toast.LENGTH_LONG).show();
    }
  }
}
