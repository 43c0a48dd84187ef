/*
 * Writes imported SMS lines into the SMS content provider through a static resolver that callers
 * must set first. importLine splits a CSV line, maps its state to the provider's type value and
 * asks findOrCreateThread for the address's thread. That method either finds an existing thread or
 * inserts the message itself to create one. importLine inserts the message only in the first case.
 */
package cn.renvovio.backup;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SmsWriter {
    public static final Uri SMS_URI = Uri.parse("content://sms/");
    public static ContentResolver resolver = null;
    public final String threadIdColumn;

    public SmsWriter() {
        threadIdColumn = "thread_id";
    }

    public static ContentResolver getResolver(){
        return resolver;
    }
    public static Uri insertSms(String address, String body,
                                String date, String type, String read, String threadId) {
        ContentValues values = new ContentValues();

        // A threadId of "-1" leaves thread_id out of the values, so the provider assigns the
        // thread.
        if(!"-1".equalsIgnoreCase(threadId)){
            values.put("thread_id", threadId);
        }
        values.put("address", address);
        values.put("body", body);
        values.put("read", read);
        values.put("type", type);
        values.put("date", parseDate(date));
        return getResolver().insert(SMS_URI, values);
    }
    public static void importLine(String line) {
        // Fields are read by position: 1 address, 2 body, 3 date, 4 state, 5 compared with "me"; a
        // line with fewer than six fields throws ArrayIndexOutOfBoundsException.
        final String[] statusArray = line.split(",");
        String address = statusArray[1];
        String body = statusArray[2];
        String date = statusArray[3];
        // Compared case-insensitively, "send" maps to type 2, "receive" to 1, and anything else to
        // 0.
        String type = "0";
        if ("send".equalsIgnoreCase(statusArray[4])) {
            type = "2";
        } else if ("receive".equalsIgnoreCase(statusArray[4])) {
            type = "1";
        }
        if ("me".equalsIgnoreCase(statusArray[5])) {
        }
        String[] threadInfo = findOrCreateThread(address, body, "1", type, date);
        // "NEW" means the message was already inserted while its thread was created, so nothing
        // more is written, while "OLD" inserts it into the found thread. The lowercase default
        // "old" fails the case-sensitive equals check and is only logged.
        if("NEW".equalsIgnoreCase(threadInfo[1])){
        }else if("OLD".equals(threadInfo[1])){
            Log.d("messages",
                    "thread_id=" + threadInfo[0] + ",address=" + address + ",body=" + body + ",date=" + date + ",type=" + type);
            Uri u = SmsWriter.insertSms(address, body, date, type, "1",threadInfo[0]);
            Log.d("messages","u="+u);
        }else{
            Log.d("messages","old but thread is -1");
        }
    }
    public static String[] findOrCreateThread(String address,String body,String read,String type,String date) {
        // Returned unchanged as {"-1","old"} when no thread id can be read after the insert.
        String[] threadInfo = new String[]{"-1","old"};
        Uri uri = SmsWriter.SMS_URI;
        String sql = "address = ? and type in (1,2)";
        String[] selectionArgs = new String[]{address};
        String thread_id = "thread_id";
        final String[] projection = new String[]{thread_id};
        Cursor cursor = null;
        Cursor cursor_2 = null;
        try {
            // The limit is appended through the sort-order argument, so only the lowest-_id
            // message of type 1 or 2 for this address is read.
            cursor = getResolver().query(uri, projection, sql, selectionArgs, "_id limit 0,1");
            if (cursor != null && cursor.moveToNext()) {
                String old_thread_id =  cursor.getString(0);
                Log.d("messages","old_thread_id="+old_thread_id + " on address2="+address);
                threadInfo[0] = old_thread_id;
                threadInfo[1] = "OLD";
                cursor.close();
                cursor = null;
            }else{
                // inserting the first message creates the thread, then its id is read back
                Uri new_uri_msg = SmsWriter.insertSms(address, body, date, type, read,"-1");
                // The same query is repeated after the insert to read the thread id the new
                // message received.
                cursor_2 = getResolver().query(uri, projection, sql, selectionArgs, "_id limit 0,1");
                if(cursor_2.moveToNext() && !cursor_2.isNull(0)){
                    String new_thread_id =  cursor_2.getString(0);
                    Log.d("messages","new_uri_msg="+new_uri_msg +",new_thread_id="+new_thread_id+" on address2="+address);
                    threadInfo[0] = new_thread_id;
                    threadInfo[1] = "NEW";
                }
            }
        } finally {
            // Both cursors are closed here whichever path ran; the found-thread path has already
            // closed cursor and set it to null.
            if (cursor != null) {
                cursor.close();
            }
            if(cursor_2 != null){
                cursor_2.close();
            }
        }
        return threadInfo;
    }
    /**
     * A date not in the yyyy-MM-dd HH:mm:ss form falls back to the current time instead of failing
     * the line.
     */
    public static long parseDate(String date) {
        long dateValue = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = sdf.parse(date);
            dateValue = d.getTime();

        } catch (ParseException e) {
            Log.e("messages", "dateString=" + date + ",e" + e);
            dateValue = System.currentTimeMillis();
        }
        return dateValue;
    }
}
