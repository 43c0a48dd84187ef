/*
 * Background thread that fetches friends' avatars over HTTP for a FriendAvatarLoader. requestLoad
 * posts a message to this thread. handleMessage takes the loader's pending list and treats each
 * entry as a host address. It downloads that host's icon and caches the decoded bitmap, or null on
 * failure, under the entry. Afterwards it sends message 2 to the loader's handler.
 */
package cn.renvovio.messenger.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cn.renvovio.messenger.util.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

class FriendAvatarWorker extends HandlerThread implements
		Handler.Callback {

	private Handler handler;
	final FriendAvatarLoader loader;
	private final ArrayList pendingUrls=new ArrayList();

	public FriendAvatarWorker(FriendAvatarLoader loader,Context context) {
		super("FriendAvatarLoader");
		this.loader=loader;
	}

	private void processQueue() {
		loader.collectPending(pendingUrls);
		final int size = pendingUrls.size();
		if (size == 0) {
			return;
		}

		for (int i = 0; i < size; i++) {
			// The head of the list is always read, because each pass removes its entry whether the
			// fetch succeeds or throws.
			final String url = (String) pendingUrls.get(0);
			try {
				Bitmap bitmap = fetchBitmap(url);
				Logger2.info("test","@FriendAvatarLoader bitmap is "+bitmap);
				loader.cacheBitmap(url, bitmap);
				pendingUrls.remove(url);
			} catch (Exception e) {
				pendingUrls.remove(url);
				e.printStackTrace();
			}
		}
		// Anything still queued is cached as null, so no entry is left without a result.
		int remainingUrls = pendingUrls.size();
		for (int i = 0; i < remainingUrls; i++) {
			loader.cacheBitmap((String) pendingUrls.get(i), null);
		}

	}

	public Bitmap fetchBitmap(String phoneIp) {
		String serverPath="http://"+phoneIp+":"+6789+"/waiter/icon";
        Logger2.info("test","@FriendAvatarLoader serverPath is "+serverPath);
		Bitmap bitmap=null;
		HttpURLConnection urlConn = null;
		try {
			URL imgUrl = new URL(serverPath);
			urlConn = (HttpURLConnection) imgUrl.openConnection();
			urlConn.setConnectTimeout(5000);
			urlConn.setRequestProperty("Connection", "close");
			// A failed connect returns null at once, without logging or reading.
			try {
                urlConn.connect();
            }catch (IOException e){
                return bitmap;
            }
			InputStream is = urlConn.getInputStream();
			if(is==null){
				bitmap=null;
			}else{
				try{
					bitmap = BitmapFactory.decodeStream(is);
				}catch (OutOfMemoryError error){
					// An out-of-memory decode yields null and requests garbage collection instead
					// of ending the thread.
					bitmap=null;
					System.gc();
				}finally{
					is.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap=null;
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		return bitmap;
	}

	public void requestLoad() {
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
