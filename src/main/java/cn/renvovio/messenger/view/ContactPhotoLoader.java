/*
 * Caches decoded contact photos by numeric id and fills ImageViews from that cache, leaving misses
 * to a ContactPhotoWorker thread. An entry is in state 0 while a view waits for it, 1 once
 * collectPending has handed its id out, and 2 once cachePhoto has stored the result. Message 1
 * starts the worker if needed and asks it to load; message 2 runs processPending, which fills
 * waiting views and reschedules while any remain.
 */
package cn.renvovio.messenger.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ContactPhotoLoader
        implements Handler.Callback {
    static final String[] EMPTY_ARRAY = new String[0];
    private Context context;
    private boolean paused;
    private boolean scheduled;
    private ContactPhotoWorker loaderThread;
    Handler handler;
    String[] lookupKeys;
    private ConcurrentHashMap photoCache = new ConcurrentHashMap();
    private int placeholderRes;
    private ConcurrentHashMap pendingPhotos = new ConcurrentHashMap();

    // marks queued photos as loading and collects their ids for the worker
    void collectPending(ArrayList ids, ArrayList idStrings) {
        // Only state-0 entries are taken, so an id already handed out is not requested twice; the
        // two lists are filled in the same order.
        ids.clear();
        idStrings.clear();
        for (Long id : (Collection<Long>) this.pendingPhotos.values()) {
            ContactPhotoEntry entry = (ContactPhotoEntry) this.photoCache.get(id);
            if (entry != null && entry.state == 0) {
                entry.state = 1;
                ids.add(id);
                idStrings.add(id.toString());
            }
        }
    }

    /**
     * Results are dropped while paused. Null data or an OutOfMemoryError leaves the entry with no
     * reference, which loadPhoto shows as the placeholder for good; a decode that returns null
     * gives an empty reference instead, which loadPhoto resets and requests again.
     */
    void cachePhoto(long id, byte[] data) {
        if (!this.paused) {
            ContactPhotoEntry entry = new ContactPhotoEntry();
            entry.state = 2;
            if (data != null)
                try {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, null);
                    entry.ref = new SoftReference(bitmap);
                } catch (OutOfMemoryError e) {
                }
            this.photoCache.put(Long.valueOf(id), entry);
        }
    }

    /**
     * Returns true only when the view has its final image. A new entry, or one whose bitmap the
     * garbage collector reclaimed, gets the placeholder and state 0 so that the next
     * collectPending picks it up.
     */
    private boolean loadPhoto(ImageView view, long id) {
        ContactPhotoEntry entry = (ContactPhotoEntry) this.photoCache.get(id);
        if (entry == null) {
            entry = new ContactPhotoEntry();
            this.photoCache.put(id, entry);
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

    /**
     * The flag folds repeated requests into one pending message 1 until handleMessage clears it.
     */
    private void scheduleLoad() {
        if (!this.scheduled) {
            this.scheduled = true;
            this.handler.sendEmptyMessage(1);
        }
    }

    private void processPending() {
        Iterator iterator = this.pendingPhotos.keySet().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                if (!this.pendingPhotos.isEmpty())
                    scheduleLoad();
                return;
            }
            ImageView view = (ImageView) iterator.next();
            if (loadPhoto(view, ((Long) this.pendingPhotos.get(view)).longValue()))
                iterator.remove();
        }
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
                        this.loaderThread = new ContactPhotoWorker(this, this.context.getContentResolver());
                        this.loaderThread.start();
                    }
                    this.loaderThread.requestLoad();
                }
                handled = true;
                break;
            case 2:
                // the worker has loaded photos: show them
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
