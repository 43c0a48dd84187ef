/*
 * ContentProvider exposing the history table of the AppDatabaseHelper database under one
 * authority. A table URI matches 1 and a numeric row URI matches 2; delete, update and query
 * narrow a row URI to its id, while insert accepts only the table URI. Each database operation
 * uses the helper built in onCreate and catches its own errors, answering null for insert and
 * query and 0 for delete and update. Writes notify observers, and query registers its cursor for
 * those notifications.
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

public class HistoryProvider extends ContentProvider {
    /**
     * The # wildcard only matches a numeric segment, so history/abc matches neither pattern.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI("cn.renvovio.cytavex.provider.history",
                "history", 1);
        URI_MATCHER.addURI("cn.renvovio.cytavex.provider.history",
                "history/#", 2);

    }

    AppDatabaseHelper dbHelper;
    int idCounter = 1;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int ret = 0;
        SQLiteDatabase db = null;
        try {
            // A row URI limits the delete to that id, ANDed with any selection. Otherwise a null
            // selection deletes every row.
            db = dbHelper.getWritableDatabase();
            if (URI_MATCHER.match(uri) == 2) {
                // E.g. history/5 with selection d3=1 becomes (d3=1) AND (_id=?) with "5" appended
                // to the args; an empty selection leaves just _id=?.
                selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                        new String[] { String.valueOf(ContentUris.parseId(uri)) });
            }
            ret = db.delete("history",
                    selection, selectionArgs);

            // Notifies the given URI even when no row was deleted.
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
        String ret;
        switch (URI_MATCHER.match(uri)) {
            case 1:
                ret = "vnd.android.cursor.dir/vnd.cytavex.history";
                break;

            case 2:
                ret = "vnd.android.cursor.item/vnd.cytavex.history";
                break;

            default:
                // Unmatched URIs throw instead of getting a type.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return ret;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = null;
        // A row URI, or any other non-table URI, is logged and refused with null.
        if (URI_MATCHER.match(uri) != 1) {
            Logger2.error("history", "Unknown URI " + uri);
            return null;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            long id = db.insert("history", null,
                    values);

            // SQLiteDatabase.insert returns -1 when the row is not added, so only a positive id
            // yields a URI.
            if (id > 0) {
                result = ContentUris.withAppendedId(
                        HistoryContract.CONTENT_URI, id);
                // Observers hear the new row's URI, not the table URI passed in.
                getContext().getContentResolver().notifyChange(result, null);

                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Reached after a non-positive id or a caught exception.
        Logger2.error("history", "Failed to insert row into " + uri);
        return null;
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the file is opened by the first getWritableDatabase or
        // getReadableDatabase call.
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
                qb.setTables("history");
                break;

            case 2:
                qb.setTables("history");
                // The id is the second path segment, limited to digits by the # pattern; the
                // builder ANDs it with any caller selection.
                qb.appendWhere("_id="
                        + uri.getPathSegments().get(1));
                break;

            default:
                // An unknown URI is only logged; the query still runs, and if it throws the result
                // is null.
                Logger2.error("history", "Unknown URI " + uri);
        }

        try {
            cs = qb.query(dbHelper.getReadableDatabase(), projection, selection,
                    selectionArgs, null, null, sortOrder);
            // Lets notifyChange calls from the write methods reach this cursor.
            cs.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception ex) {
            ex.printStackTrace();
            cs = null;
        }
        return cs;
    }

    /**
     * Only update is synchronized. Like delete, a row URI limits it to that id, ANDed with any
     * selection.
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
            ret = db.update("history",
                    values, selection, selectionArgs);

            // Sent whatever the number of updated rows, even zero.
            getContext().getContentResolver()
                    .notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
            ret = 0;
        }
        return ret;
    }

}
