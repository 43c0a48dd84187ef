// Stand-in for the Sina Weibo SDK's request runner (com.weibo.sdk.android.net.AsyncWeiboRunner),
// which no registry serves. The request really goes out over HTTP on a worker thread, and its
// outcome is reported to the listener from that thread: a 200 answer to onComplete, any other
// status to onError, a failed connection to onIOException. A POST whose "pic" is a local file
// uploads that file as multipart/form-data.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class AsyncWeiboRunner {

    public static void request(final String url, final WeiboParameters params, final String httpMethod,
            final RequestListener listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url, params.getParams(), httpMethod);
                    int status = conn.getResponseCode();
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    String body = in == null ? "" : read(in);
                    conn.disconnect();
                    if (status == HttpURLConnection.HTTP_OK) {
                        listener.onComplete(body);
                    } else {
                        listener.onError(new WeiboException(body, status));
                    }
                } catch (IOException e) {
                    listener.onIOException(e);
                }
            }
        }.start();
    }

    private static HttpURLConnection open(String url, Map<String, String> params, String method) throws IOException {
        if (!"POST".equalsIgnoreCase(method)) {
            String query = encode(params);
            HttpURLConnection conn = (HttpURLConnection) new URL(query.length() == 0 ? url : url + "?" + query)
                    .openConnection();
            conn.setRequestMethod(method);
            return conn;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        String pic = params.get("pic");
        if (pic == null || !new File(pic).isFile()) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(encode(params).getBytes("UTF-8"));
            out.close();
            return conn;
        }
        String boundary = "----" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        for (Map.Entry<String, String> p : params.entrySet()) {
            out.writeBytes("--" + boundary + "\r\n");
            if (p.getKey().equals("pic")) {
                out.writeBytes("Content-Disposition: form-data; name=\"pic\"; filename=\"" + new File(pic).getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                InputStream in = new FileInputStream(pic);
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
                in.close();
            } else {
                out.writeBytes("Content-Disposition: form-data; name=\"" + p.getKey() + "\"\r\n\r\n");
                out.write((p.getValue() == null ? "" : p.getValue()).getBytes("UTF-8"));
            }
            out.writeBytes("\r\n");
        }
        out.writeBytes("--" + boundary + "--\r\n");
        out.close();
        return conn;
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode((p.getValue() == null ? "" : p.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toString("UTF-8");
    }
}
