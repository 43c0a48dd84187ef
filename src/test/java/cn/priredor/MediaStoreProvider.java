package cn.priredor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * The device's MediaStore, which Robolectric does not give: one SQLite table per volume and kind
 * (content://media/external/images/media, .../audio/albums/ID, ...), queried with the servlets'
 * own SQL.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, title_key TEXT,"
            + " mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
            + " bucket_id TEXT, bucket_display_name TEXT, duration INTEGER, artist TEXT, artist_id INTEGER,"
            + " album TEXT, album_id INTEGER, album_art TEXT, is_music INTEGER, is_ringtone INTEGER,"
            + " is_notification INTEGER, is_alarm INTEGER";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String volume : new String[] {"external", "internal"}) {
            for (String table : new String[] {"images_media", "audio_media", "video_media", "audio_albums"}) {
                db.execSQL("CREATE TABLE " + volume + "_" + table + " (" + COLUMNS + ")");
            }
        }
        return true;
    }

    private static String table(Uri uri) {
        List<String> s = uri.getPathSegments();
        return s.get(0) + "_" + s.get(1) + "_" + s.get(2);
    }

    private static String where(Uri uri, String selection) {
        List<String> s = uri.getPathSegments();
        String w = selection == null ? null : "(" + selection + ")";
        if (s.size() > 3) {
            w = "_id=" + Long.parseLong(s.get(3)) + (w == null ? "" : " AND " + w);
        }
        return w;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        Cursor c = query(uri, new String[] {"mime_type"}, null, null, null);
        String type = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return type;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor c = query(uri, new String[] {"_data"}, null, null, null);
        String path = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
