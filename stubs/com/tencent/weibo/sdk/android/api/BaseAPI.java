// Stand-in for the Tencent Weibo SDK's request base (com.tencent.weibo.sdk.android.api.BaseAPI),
// which no registry serves. startRequest really sends the request over HTTP on a worker thread: a
// POST as multipart/form-data (byte[] parameters as file parts), otherwise the text parameters in
// the query. The callback gets the answer's text from that thread, or null if the request failed.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.util.Log;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.tencent.weibo.sdk.android.network.ReqParam;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class BaseAPI {
    protected final AccountModel account;

    public BaseAPI(AccountModel account) {
        this.account = account;
    }

    public void startRequest(Context context, final String url, final ReqParam param, final HttpCallback callback,
            Class<?> resultClass, final String method, int resultType) {
        new Thread() {
            @Override
            public void run() {
                String result = null;
                try {
                    result = send(url, param.getParams(), method);
                } catch (IOException e) {
                    Log.w("BaseAPI", url + ": " + e);
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }.start();
    }

    private static String send(String url, Map<String, Object> params, String method) throws IOException {
        HttpURLConnection conn;
        if ("POST".equalsIgnoreCase(method)) {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            String boundary = "----" + System.currentTimeMillis();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (Map.Entry<String, Object> p : params.entrySet()) {
                out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\"");
                if (p.getValue() instanceof byte[]) {
                    out.writeBytes("; filename=\"" + p.getKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    out.write((byte[]) p.getValue());
                } else {
                    out.writeBytes("\r\n\r\n");
                    out.write((p.getValue() == null ? "" : (String) p.getValue()).getBytes("UTF-8"));
                }
                out.writeBytes("\r\n");
            }
            out.writeBytes("--" + boundary + "--\r\n");
            out.close();
        } else {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, Object> p : params.entrySet()) {
                if (p.getValue() instanceof String) {
                    query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(p.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode((String) p.getValue(), "UTF-8"));
                }
            }
            conn = (HttpURLConnection) new URL(url + query).openConnection();
            conn.setRequestMethod(method);
        }
        int status = conn.getResponseCode();
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                bos.write(buf, 0, n);
            }
            in.close();
        }
        conn.disconnect();
        return bos.toString("UTF-8");
    }
}
