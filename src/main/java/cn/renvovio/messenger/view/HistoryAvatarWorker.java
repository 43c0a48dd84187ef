/*
 * Background thread that loads stored avatar images for a HistoryRemoteAvatarLoader from the
 * profile content provider. requestLoad posts a message to this thread. handleMessage takes the
 * loader's pending keys and looks each one up by its _key column. It decodes the _value blob and
 * caches the bitmap, or null, under the key, then sends message 2 to the loader's handler.
 */
package cn.renvovio.messenger.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cn.renvovio.provider.ProfileContract;

import java.util.ArrayList;

class HistoryAvatarWorker extends HandlerThread implements
        Handler.Callback {

    private final Context context;
    private Handler handler;
    final HistoryRemoteAvatarLoader loader;
    private final ArrayList pendingKeys = new ArrayList();

    public HistoryAvatarWorker(HistoryRemoteAvatarLoader loader,Context context) {
        super("HistoryRemoteAvatarLoader");
        this.loader=loader;
        this.context=context;
    }

    private void processQueue() {
        loader.collectPending(pendingKeys);
        final int size = pendingKeys.size();
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                // Always takes the head, because each pass removes its key on success and on an
                // exception.
                final String key = (String) pendingKeys.get(0);
                try {
                    Bitmap bitmap = loadFromProvider(key);
                    loader.cacheBitmap(key, bitmap);
                    pendingKeys.remove(key);
                }catch (Exception e){
                    pendingKeys.remove(key);
                    e.printStackTrace();
                }
            }

            int remainingKeys = pendingKeys.size();
            for (int i = 0; i < remainingKeys; i++) {
                loader.cacheBitmap((String) pendingKeys.get(i), null);
            }
        }
    }

    public Bitmap loadFromProvider(String key) {
        Bitmap bitmap=null;
        // Only the first matching row is used; no row, or a null cursor, gives null.
        Cursor c=context.getContentResolver().query(
                ProfileContract.CONTENT_URI,
                new String[]{"_value"},
                "_key=?",
                new String[]{key},
                null);
        if(c!=null&&c.moveToFirst()){
            byte[] buf=c.getBlob(0);
            // A blob that BitmapFactory cannot decode yields null here.
            bitmap=BitmapFactory.decodeByteArray(buf, 0, buf.length);
        }
        if(c!=null){
            c.close();
        }
        return bitmap;
    }

    public void requestLoad() {
        if (handler == null) {
            // Created on the first request and bound to this thread's looper, so lookups run off
            // the caller's thread.
            handler = new Handler(getLooper(), this);
        }
        handler.sendEmptyMessage(0);
    }

    public boolean handleMessage(Message msg) {

        processQueue();

        // Done with the queue, return to the UI thread
        loader.handler.sendEmptyMessage(2);
        return true;
    }
}
