package cn.priredor;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * The device's MediaStore, which Robolectric does not give: one SQLite table per volume and kind
 * (content://media/external/images/media, .../audio/albums/ID, ...), queried with the servlets'
 * own SQL. Like a phone's storage it indexes the card's images, audio and video as they are there
 * (each query of a media table first takes in the card's new files), and each file that the app
 * asks it to scan (MediaScannerConnection: "scan_file"); it notifies the cursors of a table when
 * the table changes, and answers a thumbnail request (MediaStore.*.Thumbnails) with the image made
 * small.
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

    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    // the row of a media file, in the table of its kind; null for other files
    private synchronized Uri scan(File f) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilenameUtils.getExtension(f.getName()).toLowerCase());
        String kind = mime == null ? "" : mime.substring(0, mime.indexOf('/'));
        if (!kind.equals("image") && !kind.equals("audio") && !kind.equals("video")) {
            return null;
        }
        Uri table = Uri.parse("content://media/external/" + (kind.equals("image") ? "images" : kind) + "/media");
        String title = FilenameUtils.getBaseName(f.getName());
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath());
        v.put("_display_name", f.getName());
        v.put("title", title);
        v.put("title_key", title.toLowerCase());
        v.put("mime_type", mime);
        v.put("_size", f.length());
        v.put("date_added", System.currentTimeMillis() / 1000);
        v.put("date_modified", f.lastModified() / 1000);
        v.put("datetaken", f.lastModified());
        int bucket = f.getParent().toLowerCase().hashCode();
        v.put("bucket_id", String.valueOf(bucket));
        v.put("bucket_display_name", f.getParentFile().getName());
        v.put("duration", 0);
        // a file with no tags: its folder is the album, the artist unknown
        v.put("album", f.getParentFile().getName());
        v.put("album_id", bucket & 0x7fffffff);
        v.put("artist", "<unknown>");
        v.put("is_music", kind.equals("audio") ? 1 : 0);
        Cursor c = db.query(table(table), new String[] {"_id"}, "_data=?", new String[] {f.getPath()}, null, null, null);
        try {
            if (c.moveToFirst()) {
                v.remove("date_added");
                db.update(table(table), v, "_id=" + c.getLong(0), null);
                return Uri.withAppendedPath(table, c.getString(0));
            }
        } finally {
            c.close();
        }
        return Uri.withAppendedPath(table, String.valueOf(db.insert(table(table), null, v)));
    }

    // the card's media files that have no row yet
    private synchronized void scanNew() {
        Set<String> known = new HashSet<String>();
        Cursor c = db.rawQuery("SELECT _data FROM external_images_media UNION SELECT _data FROM external_audio_media"
                + " UNION SELECT _data FROM external_video_media", null);
        while (c.moveToNext()) {
            known.add(c.getString(0));
        }
        c.close();
        for (File f : FileUtils.listFiles(Environment.getExternalStorageDirectory(), null, true)) {
            if (!known.contains(f.getPath())) {
                scan(f);
            }
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method)) {
            Uri uri = scan(new File(arg));
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            if (uri != null) {
                changed(uri);
            }
        }
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if ("media".equals(uri.getPathSegments().get(2)) && "external".equals(uri.getPathSegments().get(0))) {
            scanNew();
        }
        Cursor c = db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
        changed(uri);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int n = db.update(table(uri), values, where(uri, selection), args);
        changed(uri);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = db.delete(table(uri), where(uri, selection), args);
        changed(uri);
        return n;
    }

    // a column of the row the uri names, or null
    private String value(Uri uri, String column) {
        Cursor c = db.query(table(uri), new String[] {column}, where(uri, null), null, null, null, null);
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    @Override
    public String getType(Uri uri) {
        return value(uri, "mime_type");
    }

    private String path(Uri uri) throws FileNotFoundException {
        String path = value(uri, "_data");
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return path;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(path(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    // a thumbnail request (ContentResolver.loadThumbnail asks for an image of the given size):
    // the image scaled down, as a JPEG file
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        Point size = opts == null ? null : (Point) opts.getParcelable(ContentResolver.EXTRA_SIZE);
        Bitmap image = size == null ? null : BitmapFactory.decodeFile(path(uri));
        if (image == null) {
            return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
        }
        try {
            // through a pipe, as a provider streams what it makes
            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
            OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]);
            float scale = Math.min(1f, Math.min((float) size.x / image.getWidth(), (float) size.y / image.getHeight()));
            Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale), Math.round(image.getHeight() * scale), true)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return new AssetFileDescriptor(pipe[0], 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
    }
}
