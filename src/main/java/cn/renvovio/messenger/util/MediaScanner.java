/*
 * Starts a media scan of one file by connecting a MediaScanClient to the system media scanner.
 */
package cn.renvovio.messenger.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class MediaScanner {

	public static String TAG = "MediaFileScanner";

	public static int scanFile(File file, Context context) {
		int ret = -1;
		if (file == null) {
			return ret;
		}

		try {
			MediaScanClient client = new MediaScanClient(file);
			MediaScannerConnection connection = new MediaScannerConnection(context, client);
			client.setScanner(connection);
			connection.connect();
			// 1 only means connect() returned; the connection and the scan itself come later.
			ret = 1;
		} catch (Exception e) {
			Logger2.info("EX", "e=" + e);
			ret = -1;
		}
		return ret;
	}

}
