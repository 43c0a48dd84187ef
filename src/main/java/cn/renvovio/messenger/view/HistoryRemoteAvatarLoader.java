/*
 * Keeps history avatars by string key in a soft-reference cache and fetches misses on a
 * HistoryAvatarWorker thread. loadAvatar shows a hit or queues the view, message 1 starts or wakes
 * the worker, collectPending gathers queued keys, cacheBitmap stores results, and message 2
 * refills waiting views through processPending. It starts paused, so nothing is scheduled or
 * cached until resume. An entry stored without a bitmap is reset to state 0 rather than kept, so a
 * failed load is requested again while a view still waits.
 */
package cn.renvovio.messenger.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class HistoryRemoteAvatarLoader
        implements Handler.Callback {
    private final Context context;
    private final ConcurrentHashMap avatarCache = new ConcurrentHashMap();
    private final int placeholderRes;
    private final ConcurrentHashMap pendingViews = new ConcurrentHashMap();
    private boolean paused;
    private boolean scheduled;
    private HistoryAvatarWorker loaderThread;
    final Handler handler = new Handler(this);

    public HistoryRemoteAvatarLoader(Context context, int placeholderRes) {
        this.placeholderRes = placeholderRes;
        this.context = context;
        // Until resume, loadAvatar only queues views and cacheBitmap discards results.
        this.paused = true;
    }

    /**
     * A result discarded while paused leaves the entry in state 1; it is collected again only
     * after showCached meets it and resets it to 0.
     */
    void cacheBitmap(String key, Bitmap bitmap) {
        if (!this.paused) {
            HistoryAvatarEntry entry = new HistoryAvatarEntry();
            entry.state = 2;
            if (bitmap != null)
                try {
                    entry.ref = new SoftReference(bitmap);
                } catch (OutOfMemoryError e) {
                }
            this.avatarCache.put(key, entry);
        }
    }

    // marks queued avatars as loading and collects their keys for the worker
    final void collectPending(ArrayList keys) {
        // Moving entries from 0 to 1 means each key is handed out once per reset, even when
        // several views wait for it.
        keys.clear();
        for (String key : (Collection<String>) this.pendingViews.values()) {
            HistoryAvatarEntry entry = (HistoryAvatarEntry) this.avatarCache.get(key);
            if (entry != null && entry.state == 0) {
                entry.state = 1;
                keys.add(key);
            }
        }
    }

    /**
     * Returns true only for a live bitmap. No reference and a reclaimed bitmap both give the
     * placeholder and state 0, so processPending keeps the view queued and schedules another load.
     * Example: a key whose load keeps producing null is requested again on each message 2 pass
     * while its view waits.
     */
    private boolean showCached(ImageView view, String key) {
        HistoryAvatarEntry entry = (HistoryAvatarEntry) this.avatarCache.get(key);
        if (entry == null) {
            entry = new HistoryAvatarEntry();
            this.avatarCache.put(key, entry);
        } else if (entry.state == 2) {
            if (entry.ref == null) {
                view.setImageResource(this.placeholderRes);
                entry.state = 0;
                return false;
            }
            Bitmap bitmap = (Bitmap) entry.ref.get();
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                return true;
            }
            entry.ref = null;
        }
        view.setImageResource(this.placeholderRes);
        entry.state = 0;
        return false;
    }

    private void scheduleLoad() {
        if (!this.scheduled) {
            this.scheduled = true;
            this.handler.sendEmptyMessage(1);
        }
    }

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
     * Leaves the loader paused; only resume lets loading start again, with a new worker.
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
     * Empty keys cancel the view's request; a miss is queued, and it is scheduled only when the
     * loader is not paused.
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
     * Needed once after construction too, since the loader is created paused.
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
            case 1:
                // start the worker thread if needed and ask it to load
                this.scheduled = false;
                if (!this.paused) {
                    if (this.loaderThread == null) {
                        this.loaderThread = new HistoryAvatarWorker(this, this.context);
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
