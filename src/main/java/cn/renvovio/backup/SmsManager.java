/*
 * Exports the device's SMS messages to a CSV file and starts imports of such files. exportMessages
 * first checks that the SMS provider holds any message. It then builds the whole CSV in memory
 * with writeCsv and writes it to the app directory under a name ending with the message count.
 * importMessages hands a path to a new ImportThread, which uses this object's resolver, handler
 * and activity.
 */
package cn.renvovio.backup;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.renvovio.R;
import cn.renvovio.XenderApplication;
import cn.renvovio.messenger.util.Logger2;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SmsManager {

	/**
	 * Cursor indexes in writeCsv follow this order: 1 thread_id, 2 address, 3 person, 4 date, 5
	 * body, 6 type.
	 */
	public final String[] columns = new String[] { "_id", "thread_id",
			"address", "person", "date", "body", "type", "read" };

	/**
	 * Replaced by each importMessages call; a thread started earlier is not stopped.
	 */
	ImportThread importThread = null;
	Activity activity;
	ContentResolver resolver;

	/**
	 * Set only by the two-argument constructor; imports post their progress through it.
	 */
	Handler handler;

	public SmsManager(Activity activity) {
		super();
		this.activity = activity;
		this.resolver = activity.getContentResolver();
	}

	public SmsManager(Activity activity, Handler handler) {
		super();
		this.activity = activity;
		this.resolver = activity.getContentResolver();
		this.handler = handler;
	}

	private int writeCsv(StringBuffer sb) {
		// The first row holds the column titles and is written through the same CsvRow as the data
		// rows.
		CsvRow sbItem = new CsvRow();

		sbItem.number = "number";
		sbItem.address = "address";
		sbItem.person = "person";
		sbItem.state = "send|receive";
		sbItem.content = "content";
		sbItem.date = "date";

		sb.append(sbItem.toCsvLine());
		sb.append("\r\n");

		// Messages are listed newest first by _id, and each row is numbered from 1 in that order.
		Cursor messageCursor = resolver.query(SmsWriter.SMS_URI, columns, null,
				null, "_id desc");
		int allCount = 0;
		if (messageCursor != null) {
			allCount = messageCursor.getCount();
			if (messageCursor.moveToFirst()) {
				for (int i = 0; i < allCount; i++) {
					messageCursor.moveToPosition(i);
					sbItem = new CsvRow();
					String thread_id = messageCursor.getString(1);
					String address = messageCursor.getString(2);
					String person = messageCursor.getString(3);
					String type = messageCursor.getString(6);
					sbItem.number = (i + 1) + "";
					// When a message has no address, its thread's address is looked up instead.
					if(TextUtils.isEmpty(address)){
						address = getAddressForThread(thread_id);
					}
					sbItem.address = address;
					// Commas become full-width commas and line breaks are replaced, because the
					// import splits every line on ASCII commas; quotes in the content are replaced
					// too.
					sbItem.person = TextUtils.isEmpty(person)?"":person.replaceAll(",", "\uff0c").replaceAll("\n","\u3002");
					sbItem.state = type;
					sbItem.content = TextUtils.isEmpty(messageCursor.getString(5))?"":messageCursor.getString(5).replaceAll(",","\uff0c").replaceAll("\r|\n", " ").replaceAll("\"|'","\u201c");
					// The date column uses the same pattern that SmsWriter.parseDate reads back.
					sbItem.date = formatDate(messageCursor.getLong(4));
							sb.append(sbItem.toCsvLine());
							sb.append("\r\n");
				}
			}
			messageCursor.close();
		}
		// The number of messages found, which exportMessages puts into the file name.
		return allCount;
	}

	private String formatDate(long dateTime) {
		String dateStr = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateStr = sdf.format(Long.valueOf(dateTime)).toString();
		return dateStr;
	}

	private String getAddressForThread(String thread_id) {
		String address = null;
		if(TextUtils.isEmpty(thread_id)){
			return null;
		}
		// Only a digit-only thread id reaches the query text; any other id returns null.
		if(!TextUtils.isDigitsOnly(thread_id)){
			return null;
		}
		// the projection carries a query on the threads tables; "--" comments out the rest
		Cursor _cursor = resolver .query(
				SmsWriter.SMS_URI,
				new String[]{" a._id, b.address from threads a, canonical_addresses b where" +
						" a.recipient_ids = b._id and a._id="+thread_id+"--"}, null, null, null);
		if(_cursor != null && _cursor.getCount() != 0){
			_cursor.moveToFirst();
			// Column 1 of the result holds the address from canonical_addresses.
			address = _cursor.getString(1);
			_cursor.close();
		}else{
			if(_cursor != null){
				_cursor.close();
			}
			return "";// no address for this thread
		}
		return address;
	}

	private boolean hasMessages() {
		boolean hasMessage = false;
		Cursor messageCursor = resolver.query(
				SmsWriter.SMS_URI, null, null, null, null);
		if (messageCursor != null && messageCursor.getCount() != 0) {
			hasMessage = true;
		}
		if (messageCursor != null) {
			messageCursor.close();
		}
		return hasMessage;
	}

	public String exportMessages(){
		if (!hasMessages()) {
			return "-1";
		}
		StringBuffer smsSB = new StringBuffer();
		 int allCount = writeCsv(smsSB);
		String smsString = smsSB.toString();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
		Date today = new Date(System.currentTimeMillis());
		String dateStr = sdf.format(today).toString();
		// The name has the form Message_<yyyy-MM-dd-HH-mm>_<count>.csv, and ImportThread reads its
		// total back from the part after the last underscore.
		String pathStr = ((XenderApplication) activity.getApplication()).appDirPath
				+ "/Message_" + dateStr + "_" + allCount
				+ ".csv";
		OutputStream outputStream = null;
		File outPutFile = new File(pathStr);
		try {
			outputStream = new FileOutputStream(outPutFile);
			outputStream.write(smsString.getBytes());
			outputStream.flush();
			outputStream.close();
		} catch (FileNotFoundException e) {
			Logger2.error("EX", "---" + e);
			MobclickAgent.reportError(activity,
					"sms export FileNotFoundException=" + e);
			return "-1";
		} catch (IOException e) {
			Logger2.error("EX", "---" + e);
			MobclickAgent.reportError(activity,
					"sms export IOException=" + e);
			return "-1";
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					Logger2.error("EX", "---" + e);
				}
			}
		}
		// Returns the written file path on success, and "-1" when there are no messages or the
		// write fails.
		return pathStr;
	}
	public void importMessages(String path) {
		// An empty path shows a toast and starts no thread.
		if (TextUtils.isEmpty(path)) {
			Toast.makeText(activity,activity.getString(R.string.empty_sdcard),Toast.LENGTH_SHORT).show();
			return;
		}
		importThread = new ImportThread(this, path);
		importThread.start();
	}

}
