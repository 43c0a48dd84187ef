/*
 * Background thread that downloads icons from URLs for an InternetIconLoader, optionally through a
 * disk cache. requestLoad posts a message to this thread, and handleMessage takes the pending
 * URLs. When loader.loadingEnabled is set and a cached file exists, that file is decoded;
 * otherwise the icon is downloaded and, with caching on, saved as a PNG. Each result, or null, is
 * cached under its URL, and message 2 then goes to the loader's handler.
 */
package cn.renvovio.messenger.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import cn.renvovio.XenderApplication;
import cn.renvovio.messenger.util.Logger2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

class InternetIconWorker extends HandlerThread implements
		Handler.Callback {

	private Handler handler;
	final InternetIconLoader loader;
	private final ArrayList pendingUrls=new ArrayList();

	public InternetIconWorker(InternetIconLoader loader,Context context) {
		super("FriendAvatarLoader");
		this.loader=loader;
	}


	private void saveBitmap(Bitmap bm, String picName) {

		// Nothing is written for a null bitmap or empty path, so failed downloads leave no cache
		// file.
		if(bm==null||TextUtils.isEmpty(picName)){
			return;
		}

		File f = new File(picName);
		try {
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}

		// Written as PNG, where the quality value of 100 has no effect because PNG is lossless.
		bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String cachePath(String url){
		String cachePath="";
		// An empty URL yields null rather than a path.
		if(TextUtils.isEmpty(url)){
			return null;
		}
		// The name keeps the URL's last segment, slash included, plus its hash code, so a URL
		// ending in /a.png maps to cacheDirPath + "/a.png_" + that hash.
		int index=url.lastIndexOf("/");
		try {
			cachePath=((XenderApplication)loader.activity.getApplication()).cacheDirPath
					+url.substring(index)+"_"+url.hashCode();
		}catch (IndexOutOfBoundsException e){

		}
		return cachePath;
	}

	private void processQueue() {
		loader.collectPending(pendingUrls);
		final int size = pendingUrls.size();
		if (size == 0) {
			return;
		}

		for (int i = 0; i < size; i++) {
			final String url = (String) pendingUrls.get(0);
			try {
				Bitmap bitmap=null;
				if(loader.loadingEnabled){
					String cachePath=cachePath(url);
					File file=new File(cachePath);
					if(file.exists()){
						bitmap=loadFromFile(cachePath);
					}else{
						bitmap = fetchBitmap(url);
					}
				}else{
					// With caching off, every request downloads again.
					bitmap = fetchBitmap(url);
				}

				loader.cacheBitmap(url, bitmap);
				pendingUrls.remove(url);
			} catch (Exception e) {
				pendingUrls.remove(url);
				e.printStackTrace();
			}
		}
		int remainingUrls = pendingUrls.size();
		for (int i = 0; i < remainingUrls; i++) {
			loader.cacheBitmap((String) pendingUrls.get(i), null);
		}

	}

	/**
	 * 加载网络图标时，先根据url看是否本地图片已经存在
	 */
	private Bitmap loadFromFile(String fileName){
		Bitmap bitmap=null;
		if(TextUtils.isEmpty(fileName)){
			return bitmap;
		}else{
			Logger2.info("loader","getIconByFilePath-----"+fileName);
			bitmap= BitmapFactory.decodeFile(fileName);
		}
		return bitmap;
	}

	public Bitmap fetchBitmap(String serverPath) {
		Bitmap bitmap=null;
		if(TextUtils.isEmpty(serverPath)){
			return bitmap;
		}
		String cachePath="";
		if(loader.loadingEnabled){
			cachePath=cachePath(serverPath);
		}

		HttpURLConnection urlConn = null;
		InputStream is = null;
		try {
			URL imgUrl = new URL(serverPath);
			urlConn = (HttpURLConnection) imgUrl.openConnection();
			// Both connect and read give up after 5000 ms; any failure, including a null stream,
			// makes the result null.
			urlConn.setConnectTimeout(5000);
			urlConn.setReadTimeout(5000);

			is = urlConn.getInputStream();
			if(is==null){
				throw new RuntimeException("stream is null");
			}
			bitmap=BitmapFactory.decodeStream(is);

			if(loader.loadingEnabled){
				saveBitmap(bitmap,cachePath);
			}
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
			bitmap=null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		return bitmap;
	}

	public void requestLoad() {
		// The handler is bound to this thread's looper on first use.
		if (handler == null) {
			handler = new Handler(getLooper(), this);
		}
		handler.sendEmptyMessage(0);
	}

	public boolean handleMessage(Message msg) {

		processQueue();

		// Done with the queue, return to the UI thread
		loader.handler.sendEmptyMessage(2);
		return true;
	}
}
