/*
 * One transfer list row: the constructor inflates a received (fromWhich 0) or sent layout once and
 * caches its child views, and refresh redraws everything from the bound ResourceItem.
 * refreshStatus sets the icon, frame, size text, panels and avatar from status and category.
 * refreshProgress touches only the bars, speed and percent, so UpdateProgressTask can call it
 * alone. bind swaps in another item and redraws, and updateDateLabel toggles the date header. The
 * layout is fixed at creation, so TransferAdapter only rebinds holders whose view type matches the
 * new item's fromWhich.
 */
package cn.renvovio.messenger.download;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.renvovio.messenger.R;
import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.ResourceItem;
import cn.renvovio.messenger.view.HistoryRemoteAvatarLoader;
import cn.renvovio.messenger.view.PhotoOnSdcardLoader;
import cn.renvovio.setname.AppPrefs;

public class TransferItemView implements View.OnClickListener {
    /**
     * The item this row draws; bind replaces it, and TransferAdapter compares it by identity
     * through getInfo.
     */
    private ResourceItem info;
    private View rootView;
    public ImageView icon;
    private ProgressBar downloadProgress;
    private TextView nameText;
    private TextView timeText;
    private TextView speedText;
    private TextView sizeText;
    private FrameLayout iconFrame;
    private CheckBox checkBox;
    private Context context;
    HistoryRemoteAvatarLoader avatarLoader;
    PhotoOnSdcardLoader photoLoader;
    private ProgressBar sendProgress;
    private ImageView avatar;
    private TextView failText;
    private TextView statusText;
    private TextView sendSpeedText;
    private ProgressBar totalProgress;
    private TextView percentText;
    private LinearLayout progressPanel;
    private LinearLayout idlePanel;

    public TransferItemView(ResourceItem item, Context context, HistoryRemoteAvatarLoader avatarLoader, PhotoOnSdcardLoader photoLoader) {
        this.info = item;
        this.context = context;
        this.avatarLoader = avatarLoader;
        this.photoLoader = photoLoader;
        if (!(item == null || context == null)) {
            createView();
        }
        refresh();
    }

    /**
     * Compares the label with today's date and the date 24 hours earlier, both formatted with
     * CommonUtils.dateFormat; only an exact string match is replaced by the today or yesterday
     * string, any other label is returned unchanged, and null or empty gives an empty string.
     */
    private String formatDateLabel(String dateLabel) {
        if (TextUtils.isEmpty(dateLabel)) {
            return "";
        }
        String todayLabel = DateFormat.format(CommonUtils.dateFormat, System.currentTimeMillis()).toString();
        String yesterdayLabel = DateFormat.format(CommonUtils.dateFormat, System.currentTimeMillis() - 86400000).toString();
        if (dateLabel.equals(todayLabel)) {
            return context.getString(R.string.today);
        }
        if (dateLabel.equals(yesterdayLabel)) {
            return context.getString(R.string.yestoday);
        }
        return dateLabel;
    }

    /**
     * Null and unknown types fall back to the generic file icon, as do name_card and vcard; the
     * null check comes first because equals is called on type.
     */
    private int iconForType(String type) {
        if (type == null) {
            return R.drawable.rece_file_icon;
        }
        if (type.equals("audio")) {
            return R.drawable.microphone;
        }
        if (type.equals("image")) {
            return R.drawable.picture;
        }
        if (type.equals("video")) {
            return R.drawable.video;
        }
        if (type.equals("app")) {
            return R.drawable.mobile_small;
        }
        if (type.equals("name_card")) {
            return R.drawable.rece_file_icon;
        }
        if (type.equals("vcard")) {
            return R.drawable.rece_file_icon;
        }
        if (type.equals("folder")) {
            return R.drawable.folder;
        }
        return R.drawable.rece_file_icon;
    }

    /**
     * Reads fromWhich of the current item, which matches the inflated layout as long as bind only
     * receives items with the same fromWhich.
     */
    public int getViewType() {
        return info.fromWhich;
    }

    /**
     * Shows the date header on row 0 or when the label differs from the previous row's. For labels
     * A, A, B, rows 0 and 2 get headers. For position > 0, info.date must be non-null.
     */
    public void updateDateLabel(int position, String lastLabel) {
        if (position == 0) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(formatDateLabel(info.date));
            return;
        }
        if (!info.date.equals(lastLabel)) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(formatDateLabel(info.date));

        } else {
            // GONE rather than INVISIBLE, so rows that share a date take no header space.
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * A null item keeps the current one but still redraws it.
     */
    public void bind(ResourceItem item) {
        if (item != null) {
            info = item;
        }
        refresh();
    }

    /**
     * Must run before any refresh, since every refresh method dereferences the views cached here.
     */
    public void createView() {
        // view type 0 is a received item, anything else a sent one
        if (info.fromWhich == 0) {
            // Only one of downloadProgress and sendProgress is set and the other stays null, so
            // code using them must stay inside the matching fromWhich branch.
            rootView = LayoutInflater.from(context).inflate(R.layout.transfer_rece_item, null);
            downloadProgress = (ProgressBar) rootView.findViewById(R.id.down_progress);
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.transfer_send_item, null);
            sendProgress = (ProgressBar) rootView.findViewById(R.id.send_progress);
        }
        failText = (TextView) rootView.findViewById(R.id.file_fail_icon);
        iconFrame = (FrameLayout) rootView.findViewById(R.id.file_icon_frame);
        avatar = (ImageView) rootView.findViewById(R.id.rece_avatar);
        nameText = (TextView) rootView.findViewById(R.id.file_name);
        timeText = (TextView) rootView.findViewById(R.id.file_time);
        sendSpeedText = (TextView) rootView.findViewById(R.id.file_send_speed);
        speedText = (TextView) rootView.findViewById(R.id.down_speed);
        sizeText = (TextView) rootView.findViewById(R.id.file_size);
        icon = (ImageView) rootView.findViewById(R.id.file_icon);
        checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);
        statusText = (TextView) rootView.findViewById(R.id.transfer_status);

        totalProgress = (ProgressBar) rootView.findViewById(R.id.total_progress);
        percentText = (TextView) rootView.findViewById(R.id.percent_text);
        idlePanel = (LinearLayout) rootView.findViewById(R.id.idle_panel);
        progressPanel = (LinearLayout) rootView.findViewById(R.id.progress_panel);
        // Rows start with the checkbox hidden and disabled and the total bar at 0.
        totalProgress.setProgress(0);
        checkBox.setVisibility(View.GONE);
        nameText.setVisibility(View.VISIBLE);
        checkBox.setEnabled(false);
    }

    public void refresh() {
        // Status runs before progress; both set the panels and percent by the same rule, so their
        // order does not change the result.
        refreshStatus();
        refreshProgress();
        onBound();
        // requestLayout and invalidate make the list remeasure and redraw the row after the text
        // and visibility changes.
        rootView.requestLayout();
        rootView.invalidate();
    }

    public void refreshStatus() {
        // The colour is reset on every pass because failed rows turn the size text red; without
        // the reset, a row rebound to another item would stay red.
        sizeText.setTextColor(context.getResources().getColor(R.color.signalcolor));
        sizeText.setText(Formatter.formatFileSize(context, info.size));
        // Status 1, which SendWorker sets when a transfer starts, and status 4 show the progress
        // panel, so progress 42 reads "42%"; every other status shows the idle panel with "00%".
        if (info.status == 1 || info.status == 4) {
            idlePanel.setVisibility(View.GONE);
            progressPanel.setVisibility(View.VISIBLE);
            totalProgress.setProgress(info.progress);
            percentText.setText(info.progress + "%");
        } else {
            idlePanel.setVisibility(View.VISIBLE);
            progressPanel.setVisibility(View.GONE);
            totalProgress.setProgress(0);
            percentText.setText("00%");
        }
        failText.setVisibility(View.GONE);
        if (info.fromWhich == 0) {
            speedText.setVisibility(View.GONE);
            // Received rows: 0 waits, 1 shows speed and progress, 2 is finished and 3 fails in
            // red; any other value leaves the frame and icon as last drawn.
            if (info.status == 0) {
                sizeText.setText(R.string.waiting);
                iconFrame.setBackgroundResource(R.drawable.waiting);
                downloadProgress.setVisibility(View.GONE);
                icon.setImageResource(iconForType(info.category));
            } else if (info.status == 1) {
                speedText.setText(info.speed);
                speedText.setVisibility(View.VISIBLE);
                downloadProgress.setVisibility(View.VISIBLE);
                downloadProgress.setProgress(info.progress);
                icon.setImageResource(iconForType(info.category));
            } else if (info.status == 2) {
                iconFrame.setBackgroundResource(R.drawable.finish);
                downloadProgress.setVisibility(View.GONE);
                // category must be non-null here and in every sent row, because equals is called
                // on it. Image, video and app items show a thumbnail from path.
                if (info.category.equals("image") || info.category.equals("video") || info.category.equals("app")) {
                    photoLoader.display(icon, info.path);
                } else {
                    icon.setImageResource(iconForType(info.category));
                }
            } else if (info.status == 3) {
                iconFrame.setBackgroundResource(R.drawable.waiting);
                downloadProgress.setVisibility(View.GONE);
                icon.setImageResource(iconForType(info.category));
                sizeText.setTextColor(Color.RED);
                sizeText.setText(R.string.fail);
            }
            // These three fixed device ids get the bundled friend drawable; any other id is loaded
            // through avatarLoader.
            if ("000000000000000".equals(info.devId)) {
                avatar.setImageResource(R.drawable.friend);
            } else if ("000000000000001".equals(info.devId)) {
                avatar.setImageResource(R.drawable.friend);
            } else if ("sc1377164770187".equals(info.devId)) {
                avatar.setImageResource(R.drawable.friend);
            } else {
                avatarLoader.loadAvatar(avatar, info.devId);
            }
        } else if (info.fromWhich == 1) {
            sendSpeedText.setVisibility(View.GONE);
            // Sent rows choose the thumbnail or type icon first, whatever their status.
            if (info.category.equals("image") || info.category.equals("video") || info.category.equals("app")) {
                photoLoader.display(icon, info.path);
            } else {
                icon.setImageResource(iconForType(info.category));
            }
            // Branch order matters: 101 is checked first, then the folder category, so a folder
            // row at any other status gets the send_finish frame before the status checks are
            // reached.
            if (info.status == 101) {
                iconFrame.setBackgroundResource(R.drawable.ic_fab);
            } else if ("folder".equals(info.category)) {
                iconFrame.setBackgroundResource(R.drawable.send_finish);
                sendProgress.setVisibility(View.GONE);
                failText.setVisibility(View.GONE);
            } else if (info.status == 0) {
                iconFrame.setBackgroundResource(R.drawable.send_wait);
                sendProgress.setVisibility(View.GONE);
                Logger2.info("send", "STATUS_WAITING");
            } else if (info.status == 4) {
                sendSpeedText.setText(info.speed);
                sendSpeedText.setVisibility(View.VISIBLE);
                sendProgress.setVisibility(View.VISIBLE);
                sendProgress.setProgress(info.progress);
                Logger2.info("send", "STATUS_SENDING speed is " + info.speed);
            } else if (info.status == 2) {
                Logger2.info("send", "STATUS_FINISH");
                iconFrame.setBackgroundResource(R.drawable.send_finish);
                sendProgress.setVisibility(View.GONE);
                failText.setVisibility(View.GONE);
            } else if (info.status == 3) {
                Logger2.info("send", "STATUS_FAILURE");
                iconFrame.setBackgroundResource(R.drawable.send_wait);
                sendProgress.setVisibility(View.GONE);
                failText.setVisibility(View.GONE);
                sizeText.setTextColor(Color.RED);
                sizeText.setText(R.string.fail);
            }
            // Sent rows load the avatar for AppPrefs.getDeviceId(context), not for info.devId.
            avatarLoader.loadAvatar(avatar, AppPrefs.getDeviceId(context));
        }
        // Both row types end by writing the name and nickname; a fromWhich other than 0 or 1 gets
        // only these and the size text.
        nameText.setText(info.resName);
        timeText.setText(info.nickname);
    }

    /**
     * Progress-only redraw: each branch touches only the bar that exists for that row type and
     * leaves icons and status text as they were, so a status change needs a full refresh.
     */
    public void refreshProgress() {
        if (info.fromWhich == 0) {
            downloadProgress.setProgress(info.progress);
            speedText.setText(info.speed);
            Logger2.info("history_item", "mInfo.current_prgress=" + info.progress);
        } else if (info.fromWhich == 1) {
            sendProgress.setProgress(info.progress);
            sendSpeedText.setText(info.speed);
        }
        // Same panel rule as refreshStatus, so a progress update never disagrees with the last
        // full refresh.
        if (info.status == 1 || info.status == 4) {
            idlePanel.setVisibility(View.GONE);
            progressPanel.setVisibility(View.VISIBLE);
            totalProgress.setProgress(info.progress);
            percentText.setText(info.progress + "%");
            return;
        }
        idlePanel.setVisibility(View.VISIBLE);
        progressPanel.setVisibility(View.GONE);
        totalProgress.setProgress(0);
        percentText.setText("00%");
    }

    /**
     * Hook called last in every refresh; it is empty here.
     */
    public void onBound() {
    }

    @Override
    public void onClick(View view) {
    }

    public ResourceItem getInfo() {
        return info;
    }

    /**
     * Null when the constructor skipped createView for a null item or context.
     */
    public View getRootView() {
        return rootView;
    }
}
