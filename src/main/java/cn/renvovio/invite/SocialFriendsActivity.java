/*
 * Lists a user's friends on one social network and sends each an @-mention invite. onResume picks
 * the mode from the intent. A non-empty "SHARE_PLAT" selects the ShareSDK path, with
 * FriendsAdapter over intelPlatform and invites sent through shareToPlatform. Otherwise a
 * ShareType in "SHARE_MEDIA" selects Tencent or Sina, whose friends fill the shared friends list
 * shown by SocialFriendsAdapter. ShareSDK results are turned into Messages for handler, so
 * handleMessage updates the remembered invite button on the main thread. A SocialFriendsWorker
 * started in onCreate also posts to this activity as a Handler.Callback.
 */
package cn.renvovio.invite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvovio.R;
import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.view.AndouDialog;
import cn.renvovio.messenger.view.InternetIconLoader;
import cn.renvovio.setname.NameSetActivity;
import cn.renvovio.sns.QqWeiboApi;
import cn.renvovio.sns.ShareType;
import cn.renvovio.sns.WeiboApi;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.twitter.Twitter;

import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class SocialFriendsActivity extends Activity implements Handler.Callback,
		PlatformActionListener {

	private RelativeLayout backLayout;
	private ImageView backImage;
	InternetIconLoader iconLoader;
	private ListView friendsList;
	private ProgressBar loadingBar;
	private TextView emptyView;
	private TextView tipText;
	private String sinaToken;
	SocialFriendsAdapter friendsAdapter;
	Context context;
	/**
	 * Shared by reference with SocialFriendsAdapter, so items added here appear after
	 * notifyDataSetChanged.
	 */
	List friends = new ArrayList();
	private FriendsAdapter intelAdapter;
	/**
	 * Set together with selectedFriend in shareToPlatform and read in handleMessage; only the
	 * latest invite is tracked, so a result always updates the most recently tapped button.
	 */
	private View inviteButton;
	private FriendInfo selectedFriend;
	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so it
	 * is bound to the main looper.
	 */
	private Handler handler = new Handler(this);
	/**
	 * Receives -1 when the Sina uid or token is missing.
	 */
	Handler timeoutHandler = new SocialFriendsHandler(this);
	ShareType shareMedia;
	Platform intelPlatform;
	String intelPlatName;
	private String imageFile;

	/**
	 * The first call creates the adapter and also registers it as scroll listener; later calls
	 * only notify it. Because friends is typed as List, the List overload of updateEmptyView is
	 * chosen.
	 */
	final void refreshFriendList() {
		if (this.friendsAdapter == null) {
			this.friendsAdapter = new SocialFriendsAdapter(this, this.friends);
			this.friendsList.setAdapter(this.friendsAdapter);
			this.friendsList.setOnScrollListener(this.friendsAdapter);
		} else {
			this.friendsAdapter.notifyDataSetChanged();
		}
		updateEmptyView(this.friends);
	}

	void removeAccount(Platform p) {
		if (p.isValid())
			p.removeAccount();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_download_activity);
		this.context = SocialFriendsActivity.this;
		this.friendsList = ((ListView) findViewById(R.id.download_list));

		this.loadingBar = ((ProgressBar) findViewById(R.id.loading_bar));
		this.emptyView = ((TextView) findViewById(R.id.emptyView));
		this.backLayout = ((RelativeLayout) findViewById(R.id.back_layout));
		this.tipText = ((TextView) findViewById(R.id.title_text));
		this.backImage = ((ImageView) findViewById(R.id.pc_refresh));
		this.iconLoader = new InternetIconLoader(this, R.drawable.card_icon,
				false);

		this.backLayout
				.setOnClickListener(new FinishSocialActivityClickListener(this));
		this.backImage
				.setOnClickListener(new ShowInviteDialogListener(this));

		Handler uih = new Handler(this);
		SocialFriendsWorker worker = new SocialFriendsWorker(this, uih);
		worker.start();
	}

	/**
	 * Chosen only for arguments statically typed as ArrayList; it behaves like the List overload
	 * but also logs. Both always hide the loading bar.
	 */
	void updateEmptyView(ArrayList friends) {
		Logger2.info("social_friends", "switchMainUi");
		if (friends.size() > 0) {
			this.loadingBar.setVisibility(View.GONE);
			this.friendsList.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.GONE);
		} else {
			this.loadingBar.setVisibility(View.GONE);
			this.friendsList.setVisibility(View.GONE);
			this.emptyView.setVisibility(View.VISIBLE);
		}
	}

	void updateEmptyView(List friends) {
		if (friends.size() > 0) {
			this.loadingBar.setVisibility(View.GONE);
			this.friendsList.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.GONE);
		} else {
			this.loadingBar.setVisibility(View.GONE);
			this.friendsList.setVisibility(View.GONE);
			this.emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The platform is passed to the adapter only when it is created, so setPlatform must run
	 * first; later calls keep the platform from the first call.
	 */
	private void showIntelAdapter() {
		Logger2.info("social_friends", "setIntelAdapter");
		if (this.intelAdapter == null) {
			this.intelAdapter = new FriendsAdapter(this, this);
			this.intelAdapter.setPlatform(this.intelPlatform);
			this.friendsList.setAdapter(this.intelAdapter);
		} else {
			this.intelAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.iconLoader.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SocialFriendsActivity");
		MobclickAgent.onPause(this);
		this.iconLoader.pause();
	}

	/**
	 * Runs on every resume, so friend loading repeats each time the activity returns to the
	 * foreground. The token is re-read from storage before sinaToken is taken from it below.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SocialFriendsActivity");
		MobclickAgent.onResume(this);
		WeiboApi.accessToken = AccessTokenKeeper
				.readAccessToken(getApplicationContext());

		this.iconLoader.resume();
		Intent intent = getIntent();

		if (intent != null) {
			this.intelPlatName = intent.getStringExtra("SHARE_PLAT");
			Logger2.info("social_friends", "intelPlat is "
					+ this.intelPlatName);
			if (!TextUtils.isEmpty(this.intelPlatName)) {
				setPlatform(this.intelPlatName);
				showIntelAdapter();
				// Returning here skips the SHARE_MEDIA handling, so a platform name takes
				// precedence when both extras are present.
				return;
			}
			Serializable media = intent
					.getSerializableExtra("SHARE_MEDIA");
			String uid = intent.getStringExtra("UID");

			if ((media instanceof ShareType)) {
				this.shareMedia = ((ShareType) media);
				Logger2.info("Tsocial", "media= 3==" + this.shareMedia);
				if (this.shareMedia == ShareType.TENCENT) {
					this.tipText.setText(R.string.tencent_bilateral_myfriend);
					loadTencentFriends();
				}

				if (this.shareMedia == ShareType.SINA) {
					this.sinaToken = WeiboApi.accessToken.getToken();
					this.tipText.setText(R.string.sina_bilateral_myfriend);
					// A missing uid or token sends -1 to timeoutHandler instead of making a
					// request.
					if ((TextUtils.isEmpty(uid)) || TextUtils.isEmpty(this.sinaToken))
						timeoutHandler.sendEmptyMessage(-1);
					else{
						fetchSinaFriends(uid);					}
				}
			}
		}
	}

	/**
	 * Uses the token captured in onResume, so it ends the session that loaded the list.
	 */
	final void logoutSina() {
		WeiboApi api = new WeiboApi();
		api.endSession(this.sinaToken, new SinaLogoutCallback(this));
	}

	private void loadTencentFriends() {
		QqWeiboApi tencentHelper = new QqWeiboApi(this.context);
		tencentHelper.getIntimateFriends(new TencentFriendsCallback(this));
	}

	private void fetchSinaFriends(String uid) {
		WeiboApi sinaHelper = new WeiboApi();
        sinaHelper.getBilateralFriends(uid,this.sinaToken, new SinaFriendsCallback(this));

	}

	/**
	 * Clears stored Tencent auth, shows the timeout toast and opens NameSetActivity.
	 */
	final void logoutAndSetName() {
		QqWeiboApi tencentHelper = new QqWeiboApi(this.context);
		tencentHelper.clearStoredAuth();
		Toast.makeText(this.context, R.string.sinaweibo_timeout,Toast.LENGTH_SHORT).show();
		startActivity(new Intent(this, NameSetActivity.class));
	}

	/**
	 * Index 0 to 9 selects a string resource by name: a draw of 0.31 gives 3, so "sns_invite_y3"
	 * is looked up.
	 */
	private String randomInviteText() {
		int index = (int) (Math.random() * 10);
		int stringId = CommonUtils.getResourceId(this.context, "string",
				"sns_invite_y" + index);
		return getString(stringId);
	}

	public void sendInvite(ShareType media, SocialFriend friend, View btnInvite) {
		String text = randomInviteText();
		Logger2.info("social_friends", "sns content =" + text);
		String name = friend.screenName;
		String content = "@" + name + " " + text;
		Logger2.info("social_friends", "sns content @=" + content);

		if (media == ShareType.SINA) {
			WeiboApi sinaHelper = new WeiboApi();
			String url = "http://www.app.example/push/" + "yq_wb_"
					+ (int) (Math.random() * 10) + ".png";
			
			sinaHelper.postStatusWithUrl(content + " (来自@示例应用)", sinaToken,
					url, new SinaInviteCallback(this, btnInvite, friend));
		}

		if (media == ShareType.TENCENT) {
			String url = "http://www.app.example/push/" + "yq_tx_"
					+ (int) (Math.random() * 10) + ".png";
			QqWeiboApi tencentApi = new QqWeiboApi(this.context);
			tencentApi.publishPicUrl(content, url, new TencentInviteCallback(
					this, btnInvite, friend));
		}
	}

	/**
	 * SocialActionSheetListener receives the taps on the Sina and Tencent logout buttons.
	 */
	final void showInviteDialog() {
		AndouDialog ad = new AndouDialog(this.context);

		ad.addItems(new int[] { R.string.logout })
				.addButtons(new int[] { R.string.sina_logout, R.string.tencent_logout }, new SocialActionSheetListener(this))
				.show();
	}

	public void setPlatform(String platName) {
		this.intelPlatform = ShareSDK.getPlatform(this, platName);
		Logger2.info("social_friends", "setPlatform intelPlat is " + platName.toString());
	}

	/**
	 * Platform names match case-insensitively. Facebook mentions friend.name and attaches
	 * imageFile, while Twitter mentions friend.userId. The button and friend are stored before
	 * share so the callbacks can reach them.
	 */
	public void shareToPlatform(String platformName, FriendInfo friend, View btnInvite) {
		Platform platform = null;
		Platform.ShareParams sp = null;
		this.inviteButton = btnInvite;
		this.selectedFriend = friend;
		if (Facebook.NAME.equalsIgnoreCase(platformName)) {
			sp = new Facebook.ShareParams();
			platform = ShareSDK.getPlatform(this, Facebook.NAME);
			sp.text = "@" + friend.name + " " + getString(R.string.sns_invite_text);
			sp.imagePath = this.imageFile;
		} else {
			if (Twitter.NAME.equalsIgnoreCase(platformName)) {
				sp = new Twitter.ShareParams();
				platform = ShareSDK.getPlatform(this, Twitter.NAME);
				sp.text = "@" + friend.userId + " " + getString(R.string.sns_invite_text);
			}
		}
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}

	/**
	 * Dispatches on arg1 rather than what. 1 marks the invite sent (inviteState 2) and disables
	 * the button; 2 re-enables it, resets inviteState to 0 and shows an error toast. Returning
	 * false lets Handler also run its own handleMessage.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1:
			inviteButton.setEnabled(false);
			((Button) inviteButton).setText(R.string.invite_sended);
			((Button) inviteButton).setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.invite_popup_ic_check_mark, 0, 0);

			this.selectedFriend.inviteState = 2;
			break;
		case 2:
			inviteButton.setEnabled(true);
			((Button) inviteButton).setText(R.string.invite_friends);
			((Button) inviteButton).setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
			this.selectedFriend.inviteState = 0;
			Toast.makeText(this.context, R.string.share_unknowError, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	@Override
	public void onCancel(Platform platform, int action) {

	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Only action 9 posts a success message; other completed actions leave the button
		// unchanged.
		if (9 == action) {
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = platform;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Appending "" logs "null" when the throwable has no message; an error from any action
		// posts arg1 2.
		Logger2.error("social_friends", t.getMessage() + "");
		Message msg = new Message();
		msg.arg1 = 2;
		handler.sendMessage(msg);
	}
}
