/*
 * Runs an SMS import off the calling thread. run reads the CSV named by filePath line by line and
 * hands each data line to SmsWriter, which writes it into the SMS provider. The expected total
 * comes from the file name, and progress and completion are posted to the SmsManager's handler.
 */
package cn.renvovio.backup;

import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import cn.renvovio.messenger.util.Logger2;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Imports an exported CSV on a background thread. It sends message 202 per line (arg1 = total,
 * arg2 = line counter) and 201 once it is done, also after an error, so the progress dialog closes.
 */
class ImportThread extends Thread {
	/**
	 * Comes from the owning SmsManager; its resolver, handler and activity fields are used
	 * directly.
	 */
	final SmsManager manager;
	public String filePath;

	public ImportThread(SmsManager manager, String filePath) {
		super();
		this.manager = manager;
		this.filePath = filePath;
	}

	public void importFile(String filePath) {
		File inputFile = new File(filePath);
		if (!inputFile.exists()) {
			Logger2.info("sms","import file is not exists=" + filePath);
			return ;
		}
		// The total is the text after the last underscore with ".csv" removed:
		// ".../Message_<stamp>_42.csv" gives "42" and a total of 42, while a non-numeric suffix
		// gives 0.
		String fileName = filePath.substring(filePath
				.lastIndexOf("_") + 1).replace(".csv", "");

		int allCount = TextUtils.isDigitsOnly(fileName)?Integer.valueOf(fileName):0;
		Uri inputFileUri = null;
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		inputFileUri = Uri.parse("file://" + filePath);
		try {
			inputStream = manager.resolver.openInputStream(inputFileUri);
			inputStreamReader = new InputStreamReader(inputStream, "utf-8");
			bufferedReader = new BufferedReader(inputStreamReader);
			int i = 0;
			String inputLine;
			while ((inputLine = bufferedReader.readLine()) != null) {
                Logger2.info("sms", "inputLine=" + inputLine);
				// the first line is the CSV header; skipped lines are not counted
				if (i >= 1) {
					try {
                        // SmsWriter writes through its static resolver, so the resolver is set
                        // before each line is handed over.
                        SmsWriter.resolver = manager.resolver;
                        SmsWriter.importLine(inputLine);
						manager.handler.sendMessage(manager.handler.obtainMessage(
								202, allCount, i));
					} catch (ArrayIndexOutOfBoundsException e) {
						Logger2.info("sms", "ArrayIndexOutOfBoundsException,pass one message!");
						continue;
					} catch (SQLiteException e) {
						Logger2.info("sms", "SQLiteException,pass one message!");
						continue;
					}
				}
				i++;
			}
			bufferedReader.close();
		} catch (FileNotFoundException e) {
			Logger2.info("sms","sms import FileNotFoundException=" + e);
			MobclickAgent.reportError(manager.activity,
					"sms import FileNotFoundException=" + e);
			return ;
		} catch (UnsupportedEncodingException e) {
			Logger2.info("sms","UnsupportedEncodingException=" + e);
			MobclickAgent.reportError(manager.activity,
					"sms import UnsupportedEncodingException=" + e);
			return ;
		} catch (IOException e) {
			Logger2.info("sms","IOException=" + e);
			MobclickAgent.reportError(manager.activity,
					"sms import IOException=" + e);
			return ;
		}
	}

	@Override
	public void run() {
		super.run();
		Looper.prepare();
		importFile(filePath);
		manager.handler.sendEmptyMessage(201);
	}
}
