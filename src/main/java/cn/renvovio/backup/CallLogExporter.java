/*
 * Exports the device call log to a JSON file. exportCallLog reads the call log provider newest
 * first, turns each row into a CallLogEntry and keeps the rows whose type is below 4. It then
 * serializes the list with json-simple and writes it as UTF-8 into the application's appDirPath.
 * getTargetFileName and buildFileName name the file from the current time and the number of kept
 * entries. The caller gets the file path, or "-1" on failure.
 */
package cn.renvovio.backup;

import android.app.Activity;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import cn.renvovio.XenderApplication;
import cn.renvovio.messenger.util.Logger2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONValue;

public class CallLogExporter
{

	private Activity activity;

	public CallLogExporter(Activity activity)
	{
		this.activity = activity;
	}

	private String getTargetFileName(int entryCount)
	{
		String mTargetFileName = null;

		XenderApplication app = (XenderApplication) activity.getApplication();

		File mTargetDirectory = new File(app.appDirPath);
		// By operator precedence this is (exists and directory and readable) or mkdirs, so mkdirs
		// runs only when the first check fails; if both fail, null is returned.
		if ((mTargetDirectory.exists()) && (mTargetDirectory.isDirectory()) && (mTargetDirectory.canRead()) || mTargetDirectory.mkdirs()) {
			mTargetFileName = buildFileName(app.appDirPath, entryCount);
			if (TextUtils.isEmpty(mTargetFileName)) {
				Logger2.error("phone_call", "--------mTargetFileName is null");
				mTargetFileName = null;
			}
		} else {
			Logger2.error("phone_call", "--------mTargetDirectory is error");
		}

		return mTargetFileName;
	}

	private String buildFileName(String sdcard, int entryCount)
	{

		// For 12 kept calls the name is nc_ followed by the MM_dd_kk_mm_ss timestamp, then _12 and
		// .call; two exports in the same second with the same count get the same name.
		String time = DateFormat.format("MM_dd_kk_mm_ss", System.currentTimeMillis()).toString() + "_" + entryCount;
		Logger2.info("phone_call", sdcard + "/nc_" + time + ".call");
		return sdcard + "/nc_" + time + ".call";
	}

	/**
	 * Returns the written path, or "-1" when no target file could be chosen or writing it fails.
	 */
	public String exportCallLog()
	{
		String mTargetFileName = "-1";

		Cursor callCursor = null;

		String[] callCols = new String[]
		{ CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DURATION,
				CallLog.Calls.DATE, CallLog.Calls.CACHED_NUMBER_TYPE,
				"numberlabel", "name",
				CallLog.Calls.NEW };

		callCursor = activity.getContentResolver().query(CallLog.Calls.CONTENT_URI, callCols,
				null, null, CallLog.Calls.DATE + " desc");

		List<CallLogEntry> calls = new ArrayList<CallLogEntry>();

		Logger2.info("phone_call", "-------callCursor=" + callCursor);
		
		if (callCursor != null) {
			while (callCursor.moveToNext()) {
				Log.d("phone_call", "moveToNext");
				CallLogEntry call = new CallLogEntry();
				call.id = callCursor.getString(0);
				call.number = callCursor.getString(1);
				// Numeric columns become decimal strings, e.g. type 2 becomes "2", and the date
				// keeps its millisecond value.
				call.callType = callCursor.getInt(2)+"";
				call.duration = callCursor.getInt(3)+"";
				call.date = callCursor.getLong(4)+"";

				call.numberType = callCursor.getString(5);
				// a number with no cached contact has no label or name: they stay "" and are not
				// written as the text null
				call.numberLabel = callCursor.isNull(6) ? "" : callCursor.getString(6);
				call.name = callCursor.isNull(7) ? "" : callCursor.getString(7);
				call.isNew = callCursor.getString(8);
				
				// only incoming, outgoing and missed calls
				if (callCursor.getInt(2) < 4) {
					calls.add(call);
				}
			}
			callCursor.close();
			callCursor = null;
		}

		// A null cursor or an empty log still reaches this point and produces the text [] for the
		// empty list.
		String content = JSONValue.toJSONString(calls);

		mTargetFileName = getTargetFileName(calls.size());
		if (mTargetFileName == null) {
			Logger2.error("phone_call", "mTargetFileName is null ");
			mTargetFileName = "-1";
		} else {
			FileOutputStream fos = null;
			try {
				// Passing false truncates any existing file at that path instead of appending to
				// it.
				fos = new FileOutputStream(mTargetFileName, false);

				Logger2.info("phone_call", "mTargetFileName = " + mTargetFileName);

				InputStream is = new ByteArrayInputStream(content.getBytes("UTF-8"));

				byte[] buffer = new byte[8192];
				int bytesRead;

				// Copies the encoded bytes in chunks of up to 8192 bytes.
				while ((bytesRead = is.read(buffer)) != -1) {
					fos.write(buffer, 0, bytesRead);
					fos.flush();
				}
				is.close();

				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				mTargetFileName = "-1";
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return mTargetFileName;
	}
}
