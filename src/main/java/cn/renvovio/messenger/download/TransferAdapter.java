/*
 * List adapter for transfer rows that builds a TransferItemView holder for each row and picks the
 * received or sent layout from each item's fromWhich. getView records each holder it hands out in
 * holders, and onMovedToScrapHeap drops it when the list recycles its view. refreshItem and
 * updateProgress search a copy of that list for holders showing the same ResourceItem instance and
 * post a redraw to their view. The scroll state pauses or resumes both image loaders.
 */
package cn.renvovio.messenger.download;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.ResourceItem;
import cn.renvovio.messenger.view.HistoryRemoteAvatarLoader;
import cn.renvovio.messenger.view.PhotoOnSdcardLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TransferAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AbsListView.RecyclerListener, ItemListener {
    private ArrayList holders = new ArrayList();
    private Context context;
    private List items;
    private ListView listView;
    private PhotoOnSdcardLoader photoLoader;
    private HistoryRemoteAvatarLoader avatarLoader;

    /**
     * Registers itself as the list view's scroll and recycler listener, replacing any listeners
     * set before; without the recycler role, onMovedToScrapHeap is never called.
     */
    public TransferAdapter(Context context, List items, ListView listView, PhotoOnSdcardLoader photoLoader, HistoryRemoteAvatarLoader avatarLoader) {
        this.context = context;
        this.items = items;
        this.listView = listView;
        this.photoLoader = photoLoader;
        this.avatarLoader = avatarLoader;
        listView.setOnScrollListener(this);
        listView.setRecyclerListener(this);
    }

    @Override
    public ResourceItem getItem(int position) {
        // Positions out of range give null instead of an exception.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return (ResourceItem) items.get(position);
    }

    /**
     * Snapshot taken under the holders lock, so callers can iterate without holding the lock while
     * getView and onMovedToScrapHeap change the list.
     */
    public ArrayList copyHolders() {
        synchronized (holders) {
            return new ArrayList(holders);
        }
    }

    @Override
    public void refreshItem(ResourceItem info) {
        List copiedHolders = copyHolders();
        for (int i = 0; i < copiedHolders.size(); i++) {
            TransferItemView holder = (TransferItemView) copiedHolders.get(i);
            // Matching is by identity: a different ResourceItem object with the same data does not
            // refresh this row.
            if (info == holder.getInfo()) {
                holder.getRootView().post(new RefreshItemTask(this, holder, info));
            }
        }
    }

    @Override
    public void updateProgress(ResourceItem info) {
        Iterator it = copyHolders().iterator();
        while (it.hasNext()) {
            TransferItemView holder = (TransferItemView) it.next();
            if (info == holder.getInfo()) {
                holder.getRootView().post(new UpdateProgressTask(this, holder));
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransferItemView holder = null;
        // A recycled view is reused only if its holder's view type equals the item's fromWhich,
        // since received and sent rows inflate different layouts; a received-row view (0) offered
        // for a sent item (1) gets a new holder.
        if (convertView == null || (holder = (TransferItemView) convertView.getTag()).getViewType() != getItem(position).fromWhich) {
            holder = new TransferItemView(getItem(position), context, avatarLoader, photoLoader);
        } else {
            holder.bind(getItem(position));
        }
        // Passing the previous row's date lets the holder show a header only where the date
        // changes; row 0 gets an empty string.
        holder.updateDateLabel(position, position > 0 ? getItem(position - 1).date : "");
        View v = holder.getRootView();
        // The tag lets later getView calls and onMovedToScrapHeap find the holder from its view.
        v.setTag(holder);
        synchronized (holders) {
            holders.add(holder);
        }
        Logger2.info("rece_adp", "-----position-------" + position);
        return v;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        if (view != null) {
            TransferItemView holder = (TransferItemView) view.getTag();
            synchronized (holders) {
                holders.remove(holder);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // hold image loading while flinging
        if (scrollState == 2) {
            photoLoader.pause();
            avatarLoader.pause();
        } else {
            // Idle (0) and touch scrolling (1) let both loaders run again.
            photoLoader.resume();
            avatarLoader.resume();
        }
    }
}
