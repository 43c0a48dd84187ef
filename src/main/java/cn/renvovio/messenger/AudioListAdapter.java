/*
 * Binds audio rows from a cursor into list items and turns a chosen row into a one-item JSON array
 * for sending. newView builds a MediaItemHolder and stores it as the view tag, and bindView and
 * addSelectedItem read it back from there. The adapter shares state with its MediaFragment: it
 * fills selectedItems, updates the audio tab count and empty view, and pauses or resumes the
 * fragment's icon loader as the list scrolls.
 */
package cn.renvovio.messenger;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.WifiApUtil;
import cn.renvovio.setname.AppPrefs;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AudioListAdapter extends ResourceCursorAdapter implements AbsListView.OnScrollListener {

    final MediaFragment fragment;
    private Context context;

    public AudioListAdapter(MediaFragment videoFragment, Context context, int layout, Cursor c) {
        super(context, layout, c);
        fragment = videoFragment;
        this.context = context;
    }

    /**
     * Maps an adapter position to an on-screen child: with the first visible row at 10 and
     * position 12, it takes child 2. A row above the screen gives a negative index and a row below
     * gives a null child, so only visible rows add their icon.
     */
    private void addSelectedItem(int position) {
        int first = fragment.audioList.getFirstVisiblePosition();
        int relativeIndex = position - first;
        if (relativeIndex >= 0) {
            View selectedItem = fragment.audioList.getChildAt(relativeIndex);
            if (selectedItem != null) {
                MediaItemHolder holder = (MediaItemHolder) selectedItem.getTag();
                fragment.selectedItems.add(holder.icon);
            }
        }
    }

    /**
     * Returns a JSON array string with one audio entry for the row, or null when the row cannot be
     * reached or its file no longer exists. The selection is cleared first, so only this row's
     * icon stays selected. The cursor position is saved and restored on every path, because the
     * same cursor drives bindView.
     */
    public String getItemJson(int position) {
        if (fragment.selectedItems.size() > 0) {
            fragment.selectedItems.clear();
        }

        Cursor cs = getCursor();

        final int savedPosition = cs.getPosition();

        JSONArray selectVideos = new JSONArray();

        if (cs.moveToPosition(position)) {
            File trunk = new File(cs.getString(1));
            // A missing file returns null at once. If moveToPosition fails, the array stays empty,
            // which also ends in null below.
            if (trunk.exists()) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("category", "audio");
                    json.put("file_path", cs.getString(1));
                    json.put("res_name", cs.getString(6));
                    json.put("create_time", cs.getLong(4));
                    json.put("ip_addr", WifiApUtil.getIpAddress(context));
                    json.put("spirit_name", AppPrefs.getNickname(context));
                    json.put("imei", AppPrefs.getDeviceId(context));
                    selectVideos.put(json);
                    addSelectedItem(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                cs.moveToPosition(savedPosition);
                return null;
            }
        }

        cs.moveToPosition(savedPosition);

        return selectVideos.length() == 0 ? null : selectVideos.toString();
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        // Captured before binding so that the share listener acts on this row's position.
        int position = c.getPosition();
        MediaItemHolder h = (MediaItemHolder) view.getTag();

        h.path = c.getString(1);
        h.time = c.getLong(0);
        h.length = c.getLong(7);
        String name = c.getString(6);

        // Text, listener and icon are set only when the row layout has a size view. The holder's
        // path, time and length are set for every row.
        if (h.sizeView != null) {
            // Column 9 is shown as a duration and column 3 as a file size.
            h.sizeView.setText(fragment.formatDuration(c.getLong(9), false));
            h.subtitleView.setText(Formatter.formatFileSize(this.context, c.getLong(3)));
            h.dateView.setOnClickListener(new ShareClickListener(this, position));
            fragment.videoIconLoader.display(h.icon, h.length);
            h.titleView.setText(name);
            Logger2.info("media", "audio bindView --------------getPosition-----" + h.time);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);

        MediaItemHolder h = new MediaItemHolder();
        h.icon = (ImageView) view.findViewById(R.id.media_item_icon);
        h.titleView = (TextView) view.findViewById(R.id.media_item_title);
        h.subtitleView = (TextView) view.findViewById(R.id.media_item_subtitle);
        h.sizeView = (TextView) view.findViewById(R.id.media_item_size);
        h.dateView = (TextView) view.findViewById(R.id.media_item_date);

        h.container = (LinearLayout) view.findViewById(R.id.media_item_container);

        view.setTag(h);
        return view;
    }

    @Override
    protected void onContentChanged() {
        super.onContentChanged();
        // The label is the tab name followed by the count, for example "(3)" for three rows. The
        // list and empty view are switched only while tab 0 is current.
        fragment.audioCountView.setText(fragment.getString(R.string.tab_audio) + "(" + getCount() + ")");
        Logger2.info("media", "AUDIO-----onContentChanged----");
        if (fragment.currentTab == 0) {
            if (getCount() == 0) {
                fragment.audioList.setVisibility(View.GONE);
                fragment.emptyView.setText(R.string.no_audios);
                fragment.emptyView.setVisibility(View.VISIBLE);
            } else {
                fragment.emptyView.setVisibility(View.GONE);
                fragment.audioList.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Icon loading pauses during a fling and resumes on any other scroll state.
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            fragment.videoIconLoader.pause();
        } else {
            fragment.videoIconLoader.resume();
        }
    }
}
