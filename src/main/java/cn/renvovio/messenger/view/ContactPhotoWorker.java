/*
 * Background thread that batch-loads contact photos for a ContactPhotoLoader. requestLoad posts a
 * message to this thread's looper. handleMessage takes the loader's pending ids and keys and runs
 * one Data query with an IN clause of placeholders. It caches each returned blob by id and caches
 * null for every id the query did not return. It then sends message 2 to the loader's handler so
 * the other side can pick up the results.
 */
package cn.renvovio.messenger.view;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract;

import java.util.ArrayList;

class ContactPhotoWorker extends HandlerThread implements
        Handler.Callback {

    private final ContentResolver resolver;
    private Handler handler;
    final ContactPhotoLoader loader;
    private final StringBuilder selection=new StringBuilder();
    private final ArrayList contactIds=new ArrayList();
    private final ArrayList contactKeys=new ArrayList();

    public ContactPhotoWorker(ContactPhotoLoader loader,ContentResolver resolv) {
        super("ContactPhotoLoader");
        this.loader=loader;
        this.resolver=resolv;
    }

    private void queryContacts() {
        loader.collectPending(contactIds,contactKeys);
        final int size = contactIds.size();
        if (size != 0) {

            // The builder and lists are reused across runs, so the selection is reset first; three
            // ids give Data._ID IN(?,?,?), with contactKeys as the arguments.
            selection.setLength(0);
            selection.append(ContactsContract.Data._ID+" IN(");
            for(int i=0;i<size;i++) {
                if(i!=0) selection.append(',');
                selection.append('?');
            }
            selection.append(')');

            Cursor c=null;
            try {
                c = resolver.query(
                        ContactsContract.Data.CONTENT_URI,
                        loader.lookupKeys,
                        selection.toString(),
                        (String[]) contactKeys.toArray(ContactPhotoLoader.EMPTY_ARRAY),
                        null);
                if(c!=null) {
                    while(c.moveToNext()) {
                        Long id=c.getLong(0);
                        byte[] b=c.getBlob(1);
                        loader.cachePhoto(id,b);
                        // Removing each returned id leaves only the ids that had no matching row.
                        contactIds.remove(id);
                    }
                }
            }finally {
                if(c!=null) {
                    c.close();
                }
            }

            int remainingUrls = contactIds.size();
            for (int i = 0; i < remainingUrls; i++) {
                loader.cachePhoto((Long) contactIds.get(i), null);
            }
        }
    }

    public void requestLoad() {
        // The handler is created on the first request and bound to this thread's looper, so the
        // query runs off the caller's thread.
        if (handler == null) {
            handler = new Handler(getLooper(), this);
        }
        handler.sendEmptyMessage(0);
    }

    public boolean handleMessage(Message msg) {

        queryContacts();

        loader.handler.sendEmptyMessage(2);
        return true;
    }
}
