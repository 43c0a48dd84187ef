package cn.renvovio.messenger.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Blocking HTTP calls to a friend's server on port 6789 (and to the push server). Every method
 * returns the reply body, or null when the request failed with an I/O error or an error status.
 */
public class HttpHelper {

	private static final String TAG = "http";
	private static final String BOUNDARY = "----renvovio7d4a6d158c9";

	/** POST with an empty body: the parameters travel in the url's query. */
	public static String post(String url) {
		return post(url, "");
	}

	/** POST of body as the raw request body, which the servlets read whole. */
	public static String post(String url, String body) {
		return execute(url, body, "text/plain;charset=utf-8");
	}

	/** POST of a JSON text as the raw request body. */
	public static String postJson(String url, String json) {
		return execute(url, json, "application/json;charset=utf-8");
	}

	/** GET. */
	public static String request(String url) {
		return execute(url, null, null);
	}

	/**
	 * Uploads the file at path as a multipart/form-data POST (one file part, its name URL-encoded,
	 * as the receiving servlet decodes it).
	 */
	public static String requestImage(Context context, String url, String path) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			File file = new File(path);
			conn = open(url);
			conn.setDoOutput(true);
			conn.setChunkedStreamingMode(8192);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\""
					+ URLEncoder.encode(file.getName(), "utf-8") + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("utf-8"));
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
			out.close();
			return readReply(conn);
		} catch (IOException e) {
			Logger2.error(TAG, "requestImage " + url + " failed: " + e);
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
			if (conn != null)
				conn.disconnect();
		}
	}

	/** GET when body is null, else POST of body with the given content type. */
	private static String execute(String url, String body, String contentType) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			if (body != null) {
				byte[] data = body.getBytes("utf-8");
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", contentType);
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			return readReply(conn);
		} catch (IOException e) {
			Logger2.error(TAG, url + " failed: " + e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setRequestProperty("Connection", "close");
		return conn;
	}

	private static String readReply(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
		}
		String reply = bytes.toString("utf-8");
		Logger2.debug(TAG, conn.getURL() + " -> " + code + " " + reply);
		return code >= 400 ? null : reply;
	}
}
