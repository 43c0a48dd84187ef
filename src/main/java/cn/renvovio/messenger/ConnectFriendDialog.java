/*
 * Full-screen dialog that walks the user through connecting to a friend, using a ViewFlipper whose
 * pages are chosen by an integer state passed to setState. Button clicks drive the state. Search
 * registers the host activity's scan receiver, starts a Wi-Fi scan and shows the shared scannedAps
 * list once it has entries. Connect switches to the waiting page and posts a WifiToggleTask. Most
 * data lives in the host ConnectFriendFragmentActivity (handler, status text, scan results), so
 * the dialog needs that activity and can only be used after onCreate has bound its views.
 * Dismissal resets to state 0 and stops the scan receiver and both wave animations.
 */
package cn.renvovio.messenger;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.renvovio.setname.AppPrefs;

public class ConnectFriendDialog extends Dialog implements
		View.OnClickListener {

	/**
	 * Host activity that supplies the handler, status text, scan results and Wi-Fi actions; every
	 * state change reads from it.
	 */
	final ConnectFriendFragmentActivity activity;

	/**
	 * Current page state. setState records it; values 0 to 5 select pages, and any other value
	 * leaves the flipper on page 0.
	 */
	int state = 0;
	TextView firstTab;
	TextView secondTab;
	TextView thirdTab;
	TextView fourthTab;
	TextView nameText;
	FrameLayout extraLayout;
	TextView highlightText;
	private TextView titleText;
	private TextView subtitleText;
	private ListView listView;
	private ViewFlipper flipper;
	private FriendListAdapter adapter;
	private RelativeLayout cancelLayout;
	private TextView connectButton;
	private TextView searchButton;
	ImageView imageView;
	AnimationDrawable animation;
	private ImageView leftAnimImage;
	private AnimationDrawable leftAnimation;
	private ImageView rightAnimImage;
	private AnimationDrawable rightAnimation;

	private TextView hintText;
	private TextView actionText;

	/**
	 * Sets the text on textView and colors only the first occurrence of keyword; if keyword is
	 * absent the text is shown unstyled. For text "Friends can see nick" and keyword "nick",
	 * indexOf gives 16 and the span covers characters 16 to 20.
	 */
	private void highlightKeyword(TextView textView, String text,
			String keyword) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		int index = text.indexOf(keyword);
		int len = keyword.length();
		if (index >= 0) {
			builder.setSpan(new ForegroundColorSpan(-11356160), index,
					len + index, 33);
		}
		textView.setText(builder);
	}

	/**
	 * The background has to be set before getBackground is cast, because the cast only holds once
	 * the animation resource is the view's background. The drawable is kept so stopRightAnimation
	 * can stop it.
	 */
	private void startRightAnimation() {
		this.rightAnimImage.setBackgroundResource(R.anim.wave_discoverable);
		this.rightAnimation = (AnimationDrawable) this.rightAnimImage
				.getBackground();
		this.rightAnimation.start();
	}

	/**
	 * The null check covers the case where the right animation was never started, such as a
	 * dismiss before any waiting page was reached.
	 */
	final void stopRightAnimation() {
		if (this.rightAnimation != null)
			this.rightAnimation.stop();
	}

	private void startLeftAnimation() {
		this.leftAnimImage.setBackgroundResource(R.anim.wave_waiting);
		this.leftAnimation = (AnimationDrawable) this.leftAnimImage
				.getBackground();
		this.leftAnimation.start();
	}

	final void stopLeftAnimation() {
		if (this.leftAnimation != null)
			this.leftAnimation.stop();
	}

	/**
	 * Posts a StartAnimationRunnable for this dialog on the activity's handler 300 ms later, so it
	 * does not run inside the setState call.
	 */
	private void scheduleRefresh() {
		this.activity.handler.postDelayed(
				new StartAnimationRunnable(this), 300L);
	}

	private void stopAnimation() {
		if (this.animation != null)
			this.animation.stop();
	}

	/**
	 * The adapter is created once and holds the activity's scannedAps list itself, so later scans
	 * only need notifyDataSetChanged. With an empty list the state is left as it is; otherwise the
	 * dialog moves to the results page (state 2).
	 */
	public void refreshList() {
		if (this.adapter == null) {
			this.adapter = new FriendListAdapter(this.activity, activity, activity.scannedAps);
			this.listView.setAdapter(adapter);
		} else {
			this.adapter.notifyDataSetChanged();
		}
		if (this.activity.scannedAps.size() > 0)
			setState(2);
	}

	/**
	 * Maps each state to a title, side effects and a flipper child. State 0 keeps page 0; states 1
	 * and 2 show page 1 with the list hidden or visible; states 3 and 5 show page 2; state 4 shows
	 * page 3.
	 */
	public void setState(int state) {
		int child = 0;
		if (this.state != state)
			this.state = state;
		switch (state) {
		default:
			break;
		case 0:
			this.titleText.setText(R.string.connected_to_friends);
			stopAnimation();
			break;
		case 1:
			// State 1 hides the list while scanning; refreshList later moves to state 2 once
			// results exist.
			scheduleRefresh();
			this.listView.setVisibility(View.GONE);
			this.titleText.setText(R.string.send_request);
			child = 1;
			break;
		case 2:
			this.listView.setVisibility(View.VISIBLE);
			this.titleText.setText(R.string.send_request);
			child = 1;
			break;
		case 3:
			this.titleText.setText(R.string.wait_friend_connect);
			// The name shows the activity's current status text. The extra layout, action and
			// highlight are shown only when that text equals the status_ap_enabled string and the
			// activity reports isReady; otherwise all three are hidden.
			this.nameText.setText(activity.statusText.getText());
			if (activity.getString(R.string.status_ap_enabled).equals(
					this.activity.statusText.getText())) {
				if (this.activity.isReady()) {
					this.extraLayout.setVisibility(View.VISIBLE);
					this.actionText.setVisibility(View.VISIBLE);
					// The nickname is inserted into friend_see_me and then highlighted inside the
					// formatted sentence.
					String str = AppPrefs.getNickname(activity);
					String text = String.format(
							activity.getString(R.string.friend_see_me), str);
					highlightKeyword(this.highlightText, text, str);
					this.highlightText.setVisibility(View.VISIBLE);
					startRightAnimation();
				} else {
					this.extraLayout.setVisibility(View.GONE);
					this.actionText.setVisibility(View.GONE);
					this.highlightText.setVisibility(View.GONE);
				}
			} else {
				this.extraLayout.setVisibility(View.GONE);
				this.actionText.setVisibility(View.GONE);
				this.highlightText.setVisibility(View.GONE);
			}

			child = 2;
			break;
		case 4:
			stopAnimation();
			// The general animation is stopped before the left wave starts on page 3.
			startLeftAnimation();
			child = 3;
			this.titleText.setText(R.string.send_request);
			this.subtitleText.setText(activity.statusText.getText());
			break;

		// State 5 sets up the waiting page the same way as state 3.
		case 5:
			this.titleText.setText(R.string.wait_friend_connect);
			this.nameText.setText(activity.statusText.getText());
			if (activity.getString(R.string.status_ap_enabled).equals(
					this.activity.statusText.getText())) {
				if (this.activity.isReady()) {
					this.extraLayout.setVisibility(View.VISIBLE);
					this.actionText.setVisibility(View.VISIBLE);
					String str = AppPrefs.getNickname(activity);
					String text = String.format(
							activity.getString(R.string.friend_see_me), str);
					highlightKeyword(this.highlightText, text, str);
					this.highlightText.setVisibility(View.VISIBLE);
					startRightAnimation();
				} else {
					this.extraLayout.setVisibility(View.GONE);
					this.actionText.setVisibility(View.GONE);
					this.highlightText.setVisibility(View.GONE);
				}
			} else {
				this.extraLayout.setVisibility(View.GONE);
				this.actionText.setVisibility(View.GONE);
				this.highlightText.setVisibility(View.GONE);
			}

			child = 2;
			break;
		}

		if (this.flipper.getDisplayedChild() != child)
			this.flipper.setDisplayedChild(child);
	}

	/**
	 * The context builds the dialog and its inflater, while the activity supplies the state and
	 * actions.
	 */
	protected ConnectFriendDialog(
			ConnectFriendFragmentActivity activity,
			Context context, int theme) {
		super(context, theme);
		this.activity = activity;
	}

	@Override
	public void dismiss() {
		setState(0);
		this.activity.unregisterScanReceiver();
		stopLeftAnimation();
		stopRightAnimation();
		super.dismiss();
	}

	@Override
	public void onClick(View view) {
		if (view == this.cancelLayout) {
			dismiss();
		} else if (view == this.connectButton) {
			// Puts the activity into list state 16 and the dialog onto the waiting page, then
			// posts WifiToggleTask 10 ms later on the activity's handler and stops listening for
			// scan results.
			this.activity.setListState(16);
			setState(3);
			this.activity.handler.postDelayed(new WifiToggleTask(
					this.activity), 10L);
			this.activity.unregisterScanReceiver();
		} else if (view == this.searchButton) {
			// Search shows the scanning page, registers the scan receiver, resets its scanCount to
			// 0 when it exists, and starts Wi-Fi scanning. It then calls refreshList, which jumps
			// straight to state 2 if scannedAps already holds entries.
			setState(1);

			this.activity.registerScanReceiver();

			if (activity.scanResultsReceiver != null) {
				activity.scanResultsReceiver.scanCount = 0;
			}

			activity.enableWifiAndScan();
			refreshList();
		} else if (view == this.firstTab || view == this.secondTab
				|| view == this.thirdTab || view == this.fourthTab) {
			// Every tab on the four flipper pages opens the invite screen.
			this.activity.openInvite();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The window animation style and full-screen size are applied on creation; setLayout(-1,
		// -1) means MATCH_PARENT for both width and height.
		getWindow().getAttributes().windowAnimations = R.style.menu_animation;
		setCanceledOnTouchOutside(false);
		View inflate = LayoutInflater.from(getContext()).inflate(
				R.layout.activity_connect, null);
		setContentView(inflate);

		getWindow().setLayout(-1, -1);
		this.flipper = (ViewFlipper) findViewById(R.id.flipper);
		this.rightAnimImage = ((ImageView) inflate
				.findViewById(R.id.anim_right_icon));
		this.leftAnimImage = ((ImageView) inflate
				.findViewById(R.id.anim_left_icon));

		this.imageView = ((ImageView) inflate.findViewById(R.id.image));
		this.cancelLayout = ((RelativeLayout) inflate
				.findViewById(R.id.cancel_layout));
		this.connectButton = ((TextView) inflate.findViewById(R.id.connect));
		this.searchButton = ((TextView) inflate.findViewById(R.id.search));

		this.cancelLayout.setOnClickListener(this);
		this.connectButton.setOnClickListener(this);
		this.searchButton.setOnClickListener(this);
		this.titleText = ((TextView) inflate.findViewById(R.id.title));
		this.subtitleText = ((TextView) findViewById(R.id.subtitle));
		this.nameText = ((TextView) findViewById(R.id.nick_name));
		this.extraLayout = ((FrameLayout) findViewById(R.id.extra_layout));
		this.actionText = ((TextView) findViewById(R.id.action));
		// The action text gets its own CloseApClickListener, while the other buttons share this
		// dialog's onClick.
		this.actionText.setOnClickListener(new CloseApClickListener(this));
		this.highlightText = ((TextView) findViewById(R.id.highlight));
		this.listView = ((ListView) findViewById(R.id.list));
		// Taps on a scan result are handled by a DeviceClickListener bound to this dialog.
		this.listView.setOnItemClickListener(new DeviceClickListener(this));

		this.hintText = ((TextView) findViewById(R.id.hint));
		this.hintText.setText(activity.nickname);

		// Requires the flipper to have at least four children, each containing a view with id
		// tab_text; otherwise these lookups end in a NullPointerException.
		this.firstTab = ((TextView) this.flipper
				.getChildAt(0).findViewById(R.id.tab_text));
		this.secondTab = ((TextView) this.flipper
				.getChildAt(1).findViewById(R.id.tab_text));
		this.thirdTab = ((TextView) this.flipper
				.getChildAt(2).findViewById(R.id.tab_text));
		this.fourthTab = ((TextView) this.flipper
				.getChildAt(3).findViewById(R.id.tab_text));
		// The second tab is hidden but still gets a listener.
		this.secondTab.setVisibility(View.GONE);
		this.firstTab.setOnClickListener(this);
		this.secondTab.setOnClickListener(this);
		this.thirdTab.setOnClickListener(this);
		this.fourthTab.setOnClickListener(this);
		// The list adapter is bound last, after listView exists; if scan results are already
		// present, the dialog opens on page 1 via state 2.
		refreshList();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back always goes through dismiss, so the same cleanup runs, and the key is reported as
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void show() {
		super.show();
	}
	 

}
