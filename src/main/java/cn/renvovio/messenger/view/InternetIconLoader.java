package cn.renvovio.messenger.view;

import android.app.Activity;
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

public class InternetIconLoader implements Handler.Callback {
    final Activity activity;
    private final ConcurrentHashMap iconCache = new ConcurrentHashMap();
    boolean loadingEnabled = false;
    private InternetIconWorker loaderThread;
    private final int placeholderRes;
    private final ConcurrentHashMap pendingViews = new ConcurrentHashMap();
    private boolean paused;
    private boolean scheduled;
    final Handler handler = new Handler(this);

    public InternetIconLoader(Activity activity, int placeholderRes, boolean loadingEnabled) {
        this.placeholderRes = placeholderRes;
        this.activity = activity;
        this.loadingEnabled = loadingEnabled;
    }

    /**
     * Ignored while paused. A null bitmap or an OutOfMemoryError stores state 2 with no reference,
     * which showCached then answers with the placeholder as a final result.
     */
    void cacheBitmap(String url, Bitmap bitmap) {
        if (!this.paused) {
            InternetIconEntry entry = new InternetIconEntry();
            entry.state = 2;
            if (bitmap != null)
                try {
                    entry.ref = new SoftReference(bitmap);
                } catch (OutOfMemoryError e) {
                }
            this.iconCache.put(url, entry);
        }
    }

    // marks queued icons as loading and collects their urls for the worker
    final void collectPending(ArrayList urls) {
        // Only state-0 entries are taken and moved to 1, so a URL shared by several waiting views
        // is added to the list once.
        urls.clear();
        for (String url : (Collection<String>) this.pendingViews.values()) {
            InternetIconEntry entry = (InternetIconEntry) this.iconCache.get(url);
            if (entry != null && entry.state == 0) {
                entry.state = 1;
                urls.add(url);
            }
        }
    }

    /**
     * Returns true when the view has its final image: a live cached bitmap, or the placeholder for
     * an entry stored without a reference. A new entry, or one whose bitmap was reclaimed, gets
     * the placeholder and state 0 so that it is fetched again.
     */
    private boolean showCached(ImageView view, String url) {
        InternetIconEntry entry = (InternetIconEntry) this.iconCache.get(url);
        if (entry == null) {
            entry = new InternetIconEntry();
            this.iconCache.put(url, entry);
        } else if (entry.state == 2) {
            if (entry.ref == null) {
                view.setImageResource(this.placeholderRes);
                return true;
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

    /**
     * Views now served from cache are removed during the walk; any still waiting schedule another
     * message 1.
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
     * Quits and forgets the worker so that a later message 1 after resume builds a new one, then
     * empties both maps.
     */
    public void stop() {
        pause();
        if (this.loaderThread != null) {
            this.loaderThread.quit();
            this.loaderThread = null;
        }
        clearCache();
    }

    public void loadIcon(ImageView view, String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
            if (showCached(view, url)) {
                this.pendingViews.remove(view);
            } else {
                this.pendingViews.put(view, url);
                if (!this.paused) {
                    scheduleLoad();
                }
            }
        } else {
            view.setImageResource(this.placeholderRes);
            this.pendingViews.remove(view);
        }
    }

    public void clearCache() {
        this.pendingViews.clear();
        this.iconCache.clear();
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
        if (!this.pendingViews.isEmpty()) {
            scheduleLoad();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        boolean handled;
        switch (message.what) {
            // Clears scheduled even when paused, so that resume can post a fresh message 1.
            case 1:
                // start the worker thread if needed and ask it to load
                this.scheduled = false;
                if (!this.paused) {
                    if (this.loaderThread == null) {
                        this.loaderThread = new InternetIconWorker(this, this.activity);
                        this.loaderThread.start();
                    }
                    this.loaderThread.requestLoad();
                }
                handled = true;
                break;
            case 2:
                // the worker has loaded icons: show them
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
