/*
 * Holds the content URI of the history table served by HistoryProvider.
 */
package cn.renvovio.provider;

import android.net.Uri;

public class HistoryContract {
    public static final Uri CONTENT_URI = Uri.parse("content://cn.renvovio.cytavex.provider.history/history");
}
