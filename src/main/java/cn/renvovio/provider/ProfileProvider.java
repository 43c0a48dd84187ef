/*
 * ContentProvider for the user key/value table, opening the same database file as HistoryProvider
 * through its own AppDatabaseHelper. The table URI matches 1 and a numeric row URI matches 2;
 * delete, update and query narrow a row URI to its id, and insert takes only the table URI.
 * Database errors are caught, giving 0 from delete and update and null from insert. Unlike
 * HistoryProvider, getType gives an empty string for an unknown URI rather than throwing.
 */
package cn.renvovio.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import cn.renvovio.messenger.util.Logger2;

public class ProfileProvider extends ContentProvider {
    private static final UriMatcher URI_MATCHER = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        // Rows live under user and user/<digits>; other paths match neither pattern.
        URI_MATCHER.addURI("cn.renvovio.cytavex.provider.profile", "user",
                1);
        URI_MATCHER.addURI("cn.renvovio.cytavex.provider.profile",
                "user/#", 2);

    }

    AppDatabaseHelper dbHelper;
    int idCounter = 1;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int ret = 0;
        SQLiteDatabase db = null;
        try {
            // Rows are chosen by selection, and for a single-row URI also by its id. A null
            // selection on the table URI empties the table.
            db = dbHelper.getWritableDatabase();
            if (URI_MATCHER.match(uri) == 2) {
                // E.g. user/3 with selection _key=? and args {"name"} becomes (_key=?) AND (_id=?)
                // with args {"name", "3"}.
                selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                        new String[] { String.valueOf(ContentUris.parseId(uri)) });
            }
            ret = db.delete("user",
                    selection, selectionArgs);

            // The URI passed in is notified even when nothing was deleted.
            getContext().getContentResolver()
                    .notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
            ret = 0;
        }
        return ret;
    }

    @Override
    public String getType(Uri uri) {
        // Starts empty and stays so for any unmatched URI.
        String ret = "";
        switch (URI_MATCHER.match(uri)) {
            case 1:
                ret = "vnd.android.cursor.dir/vnd.cytavex.profile";
                break;

            case 2:
                ret = "vnd.android.cursor.item/vnd.cytavex.profile";
                break;

        }

        return ret;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = null;
        if (URI_MATCHER.match(uri) != 1) {
            Logger2.error("profile", "Unknown URI " + uri);
            return null;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            long id = db.insert("user", null,
                    values);

            // insert returns -1 on failure, so only a positive id produces the row URI.
            if (id > 0) {
                result = ContentUris.withAppendedId(
                        ProfileContract.CONTENT_URI, id);
                // Observers get the new row's URI rather than the table URI.
                getContext().getContentResolver().notifyChange(result, null);

                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Logged under a different tag from the unknown-URI message above.
        Logger2.error("user_table", "Failed to insert row into " + uri);
        return null;
    }

    @Override
    public boolean onCreate() {
        // Builds a helper instance separate from HistoryProvider's, pointing at the same file
        // name.
        dbHelper = new AppDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cs = null;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (URI_MATCHER.match(uri)) {
            case 1:
                qb.setTables("user");
                break;

            case 2:
                qb.setTables("user");
                // The id path segment is digits only, per the # pattern, and is ANDed with any
                // caller selection.
                qb.appendWhere("_id="
                        + uri.getPathSegments().get(1));
                break;

            default:
                // Unknown URIs are only logged; the query below still runs.
                Logger2.error("user_table", "Unknown URI " + uri);
        }

        // If the query throws, the empty catch leaves cs null and null is returned.
        try {
            cs = qb.query(dbHelper.getReadableDatabase(), projection, selection,
                    selectionArgs, null, null, sortOrder);
            // Registers the cursor on the requested URI so later notifyChange calls reach it.
            cs.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception ex) {

        }
        return cs;
    }

    /**
     * Only update is synchronized. Like delete, a single-row URI also limits it to that id.
     */
    @Override
    public synchronized int update(Uri uri, ContentValues values,
                                   String selection, String[] selectionArgs) {

        SQLiteDatabase db = null;
        int ret = 0;
        try {
            db = dbHelper.getWritableDatabase();
            if (URI_MATCHER.match(uri) == 2) {
                selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                        new String[] { String.valueOf(ContentUris.parseId(uri)) });
            }
            // Returns the number of rows changed; since _id is the primary key, a row URI gives 0
            // or 1.
            ret = db.update("user",
                    values, selection, selectionArgs);

            // Notification goes out whatever the count of updated rows.
            getContext().getContentResolver()
                    .notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
            ret = 0;
        }
        return ret;
    }

}
