/*
 * Loads friend avatars into ImageViews by string key, caching bitmaps through soft references and
 * fetching misses on a FriendAvatarWorker thread. loadAvatar shows a cached bitmap at once or
 * queues the view; scheduleLoad posts message 1, which starts or wakes the worker; collectPending
 * gathers queued keys for it and cacheBitmap stores each result; message 2 makes processPending
 * fill the waiting views. Each time a cached bitmap is shown, it is also written through the
 * profile content provider under the url of the list item whose name equals the key. pause, resume
 * and stop gate the whole cycle.
 */
package cn.renvovio.messenger.view;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.renvovio.messenger.model.MediaInfo;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.provider.ProfileContract;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class FriendAvatarLoader implements Handler.Callback {
    private final Context context;
    private final ConcurrentHashMap avatarCache = new ConcurrentHashMap();
    private List items;
    private final int placeholderRes;
    /**
     * Maps each waiting ImageView to one key, so a reused view requested for a new key replaces
     * its old request.
     */
    private final ConcurrentHashMap pendingViews = new ConcurrentHashMap();
    private boolean paused;
    private boolean scheduled;
    private FriendAvatarWorker loaderThread;
    final Handler handler = new Handler(this);

    public FriendAvatarLoader(Context context, int placeholderRes, List items) {
        this.placeholderRes = placeholderRes;
        this.context = context;
        this.items = items;
    }

    // inserts or updates the stored avatar for the given key
    private void saveAvatar(String key, Bitmap bitmap) {
        // Counts rows with this _key first: none means an insert with the key, otherwise only
        // _value is updated. An empty key writes nothing. The stored value is the bitmap as JPEG
        // bytes.
        Logger2.info("avatar", "imei = " + key);
        int count = 0;
        if (!TextUtils.isEmpty(key)) {
            ContentResolver resolver = this.context.getContentResolver();
            String[] selectionArgs = new String[1];
            selectionArgs[0] = key;
            Cursor cursor = resolver.query(ProfileContract.CONTENT_URI, null, "_key=?", selectionArgs, null);
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put("_value", compressBitmap(bitmap));
            if (count == 0) {
                values.put("_key", key);
                Logger2.info("FriendAvatarLoader", "-------insertMyCustomAvatar----uri = " + resolver.insert(ProfileContract.CONTENT_URI, values));
            } else {
                Logger2.info("FriendAvatarLoader", "-------insertMyCustomAvatar----res = " + resolver.update(ProfileContract.CONTENT_URI, values, "_key=?", selectionArgs));
            }
        }
    }

    // marks queued avatars as loading and collects their keys for the worker
    void collectPending(ArrayList keys) {
        // Only slots in state 0 are moved to state 1 and returned, so a key already handed out is
        // not requested again until showCached resets it.
        keys.clear();
        for (String key : (Collection<String>) this.pendingViews.values()) {
            ThumbCacheSlot slot = (ThumbCacheSlot) this.avatarCache.get(key);
            if (slot != null && slot.index == 0) {
                slot.index = 1;
                keys.add(key);
            }
        }
    }

    private byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bytes = stream.toByteArray();
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Dropped while paused. A null bitmap or an OutOfMemoryError stores a state-2 slot with no
     * reference, which showCached treats as final and answers with the placeholder.
     */
    void cacheBitmap(String key, Bitmap bitmap) {
        if (!this.paused) {
            ThumbCacheSlot slot = new ThumbCacheSlot();
            slot.index = 2;
            if (bitmap != null)
                try {
                    slot.ref = new SoftReference(bitmap);
                } catch (OutOfMemoryError e) {
                }
            this.avatarCache.put(key, slot);
        }
    }

    /**
     * Returns true when the view has its final image. A live bitmap is shown, then the list is
     * scanned for the first item named by the key and the bitmap is saved under that item's url,
     * so the save runs on every display. A new slot, or one whose bitmap was reclaimed, shows the
     * placeholder and returns to state 0.
     */
    private boolean showCached(ImageView view, String key) {
        ThumbCacheSlot slot = (ThumbCacheSlot) this.avatarCache.get(key);
        if (slot == null) {
            slot = new ThumbCacheSlot();
            this.avatarCache.put(key, slot);
        } else if (slot.index == 2) {
            if (slot.ref == null) {
                view.setImageResource(this.placeholderRes);
                return true;
            }
            Bitmap bitmap = (Bitmap) slot.ref.get();
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                for (MediaInfo item : (List<MediaInfo>) this.items) {
                    if (item.getName().equals(key)) {
                        saveAvatar(item.getUrl(), bitmap);
                        break;
                    }
                }
                return true;
            }
            slot.ref = null;
        }
        view.setImageResource(this.placeholderRes);
        slot.index = 0;
        return false;
    }

    private void scheduleLoad() {
        if (!this.scheduled) {
            this.scheduled = true;
            this.handler.sendEmptyMessage(1);
        }
    }

    /**
     * Views now served from cache leave the map during the walk; any that remain trigger another
     * load.
     */
    private void processPending() {
        Iterator iterator = this.pendingViews.keySet().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                if (!this.pendingViews.isEmpty())
                    scheduleLoad();
                return;
            }
            ImageView view = (ImageView) iterator.next();
            if (showCached(view, (String) this.pendingViews.get(view)))
                iterator.remove();
        }
    }

    /**
     * Leaves the loader paused with no worker and an empty cache; after resume, the next message 1
     * creates a new worker.
     */
    public void stop() {
        pause();
        if (this.loaderThread != null) {
            this.loaderThread.quit();
            this.loaderThread = null;
        }
        clearCache();
    }

    /**
     * An empty key cancels any earlier request for this view, so the view cannot later receive a
     * stale avatar.
     */
    public void loadAvatar(ImageView view, String key) {
        if (TextUtils.isEmpty(key)) {
            view.setImageResource(this.placeholderRes);
            this.pendingViews.remove(view);
        } else if (showCached(view, key)) {
            this.pendingViews.remove(view);
        } else {
            this.pendingViews.put(view, key);
            if (!this.paused)
                scheduleLoad();
        }
    }

    public void clearCache() {
        this.pendingViews.clear();
        this.avatarCache.clear();
        System.gc();
    }

    public void pause() {
        this.paused = true;
    }

    /**
     * Requests queued while paused were not scheduled then, so they are scheduled here.
     */
    public void resume() {
        this.paused = false;
        if (!this.pendingViews.isEmpty())
            scheduleLoad();
    }

    @Override
    public boolean handleMessage(Message message) {
        boolean handled;
        switch (message.what) {
            // Clears scheduled even when paused, so that resume can post a fresh message 1 later.
            case 1:
                // start the worker thread if needed and ask it to load
                this.scheduled = false;
                if (!this.paused) {
                    if (this.loaderThread == null) {
                        this.loaderThread = new FriendAvatarWorker(this, this.context);
                        this.loaderThread.start();
                    }
                    this.loaderThread.requestLoad();
                }
                handled = true;
                break;
            case 2:
                // the worker has loaded avatars: show them
                if (!this.paused)
                    processPending();
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
}
