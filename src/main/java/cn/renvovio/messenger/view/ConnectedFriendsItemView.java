/*
 * Shows friend rows in a container inflated from avatar_container, one inflated friend_item row
 * per entry of a synchronized item list. addItem appends to the list and then to the container,
 * and after a removal updateItemView rebinds every row so that rows and list indexes stay aligned.
 * Avatars come from the item's own thumbnail or from a FriendAvatarLoader that shares the same
 * list. clearItems empties the list, the rows and the loader cache together.
 */
package cn.renvovio.messenger.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renvovio.messenger.R;
import cn.renvovio.messenger.model.MediaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConnectedFriendsItemView extends LinearLayout {
    private FriendAvatarLoader avatarLoader;
    private ImageView avatarView;
    /**
     * Shared with the avatar loader, which scans it for the item whose name matches a shown
     * avatar.
     */
    private List items = Collections.synchronizedList(new ArrayList());
    ClickListener clickListener;
    private LayoutInflater inflater;
    private LinearLayout container;


    public ConnectedFriendsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Resumed at once so that the first rows' avatar requests are scheduled without a separate
        // start call.
        this.avatarLoader = new FriendAvatarLoader(context, R.drawable.face_medium, items);
        this.avatarLoader.resume();
        this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.container = ((LinearLayout) this.inflater.inflate(R.layout.avatar_container, null));
        addView(this.container, new LayoutParams(-1, -1));
        this.container.findViewById(R.id.connect_friend_scroll);
    }

    private void bindItem(View view, MediaInfo item, int position) {
        fillItemView(view, item, position);
    }

    @SuppressLint({"NewApi"})
    private void fillItemView(View view, MediaInfo item, int position) {
        this.avatarView = ((ImageView) view.findViewById(R.id.phone_users_avatar));
        // Selected items draw their own thumbnail as the background, or face_medium when the
        // thumbnail is null; other items go through the loader keyed by item name, which sets the
        // image source instead.
        if (item.isSelected()) {
            final Bitmap bitmap = item.getThumbnail();
            if (bitmap == null) {
                this.avatarView.setBackgroundResource(R.drawable.face_medium);
            } else {
                avatarView.setBackground(new BitmapDrawable(bitmap));
            }
        } else {
            avatarLoader.loadAvatar(avatarView, item.getName());
        }
        ((TextView) view.findViewById(R.id.phone_contacts_name)).setText(item.getPath());
        // Disabled items get no listener here, so a rebound row keeps any listener it already had.
        if (item.isEnabled())
            view.setOnClickListener(new FriendClickListener(this, position));
    }

    public int getItemCount() {
        return this.container.getChildCount();
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    public MediaInfo getItem(int position) {
        MediaInfo item = null;
        try {
            item = (MediaInfo) this.items.get(position);
        } catch (IndexOutOfBoundsException e) {
            // no item at this position
        }
        return item;
    }

    /**
     * On removal the item must already be gone from the list: the row is dropped, then rows 0 to
     * size-1 are rebound with their new indexes. Example: removing position 1 of three rebinds the
     * former row 2 as position 1. An insertion always appends, so position should be the list's
     * last index.
     */
    public void updateItemView(int position, boolean removed) {
        try {
            if (removed) {
                this.container.removeViewAt(position);
                // rebind the remaining rows so their click positions stay in line with the list
                for (int i = 0; ; i++) {
                    if (i >= this.items.size())
                        break;
                    bindItem(this.container.getChildAt(i), (MediaInfo) this.items.get(i), i);
                }
            } else {
                View itemView = this.inflater.inflate(R.layout.friend_item, null);
                bindItem(itemView, (MediaInfo) this.items.get(position), position);
                itemView.setClickable(((MediaInfo) this.items.get(position)).isEnabled());
                this.container.addView(itemView);
            }
        } catch (IndexOutOfBoundsException e) {
            // position no longer valid
        }
    }

    /**
     * indexOf finds the first equal element, so adding a duplicate binds the new row to the
     * earlier item's position.
     */
    public void addItem(MediaInfo item) {
        this.items.add(item);
        updateItemView(this.items.indexOf(item), false);
    }

    public View getItemView(int position) {
        return this.container.getChildAt(position);
    }

    public List getItems() {
        return this.items;
    }

    public void updateItemName(MediaInfo item) {
        ((TextView) this.container.getChildAt(this.items.indexOf(item)).findViewById(R.id.phone_contacts_name)).setText(item.getPath());
    }

    public void clearItems() {
        this.items.clear();
        this.container.removeAllViews();
        this.avatarLoader.clearCache();
    }

    public void onPause() {
        this.avatarLoader.pause();
        this.avatarLoader.stop();
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public interface ClickListener {
        void onItemClick(int position);
    }
}
