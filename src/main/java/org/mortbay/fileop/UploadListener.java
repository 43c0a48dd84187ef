/*
 * Tracks and can cancel a file upload parse. UploadListener gets progress callbacks and writes the
 * bytes done and the speed into a shared UploadParam. It also polls the context attribute
 * stop_<id>; once that is 1, it sets UPLOAD_CANCEL and closes its CancelableUpload. After that,
 * reads of the request body throw and the parse fails.
 */
package org.mortbay.fileop;

import android.util.Log;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.servlet.ServletRequestContext;

/**
 * 可以接收终止上传的请求，以及动态的更新上传信息
 *
 */
public class UploadListener implements ProgressListener {
    private static final String TAG = "UploadListener";
    public  static int  UPLOAD_ABORT = 1001;
    public  static int  UPLOAD_CANCEL = 1002;

    /**
     * Holds the bytes read at the previous sample; together with startTime it is moved forward at
     * each sample.
     */
    private long megaBytes = 0;
    private long startTime ;
    private String id;
    private ServletContext context;
    private CancelableUpload upload;
    private boolean stop = false;
    private UploadParam param;

    public UploadListener(String id, ServletContext context,
	    CancelableUpload upload, UploadParam param) {
	super();
	this.id = id;
	this.context = context;
	this.upload = upload;
	this.param = param;
	startTime = System.currentTimeMillis();
    }

    /**
     * 更新上传的进度信息
     */
    @Override
    public void update(long aBytesRead, long aContentLength, int aItems) {
	// 控制上传的停止

	if(stop){
	    // Once a cancel is seen, every later callback closes the stream again.
	    try {
		this.upload.closeStream();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}

	long currentTime = System.currentTimeMillis();

	long intervalTime = currentTime - startTime ;
	// Checks at most once per 500 ms window. After a cancel, startTime is not moved, so every
	// later callback checks again.
	if (intervalTime >= 500 ) {

	    Integer stopB = (Integer) context.getAttribute("stop_" + id);
	    if (stopB == null) {
		stopB = 0;
	    }

	    if (stopB == 1) { // 取消上传
		stop = true;
		param.sError = UPLOAD_CANCEL ;
	    }
	    else {
	        Log.d(TAG,
	                "intervalTime = "+ intervalTime + " startTime = " + startTime
	                + " currentTime = " + currentTime);
		// Gives KB/s over the window: 1,024,000 more bytes in 1000 ms gives (1024000/1024)/1.0 =
		// 1000.
		int speed = (int) (((aBytesRead - megaBytes) / 1024.0) / (intervalTime / 1000.0));
		startTime = currentTime ;
		megaBytes = aBytesRead;

		param.sCompletedSize = aBytesRead ;
		param.speed = (speed + "KB/s");

		Log.d(TAG, "Set Attribute completedSize_" + this.id + ":"
			+ aBytesRead + "  Speed:" + speed + "kb/s"
			+ "  pItems:" + aItems);
	    }

	}

    }

    /**
     * 一次上传的参数与进度
     */
    public static class UploadParam {
	public String id;
	public String saveDir;
	/**
	 * Stays 0 until the listener sets UPLOAD_CANCEL.
	 */
	public int sError = 0;
	public long sCompletedSize = 0;
	public String speed = "0KB/s";
    }

    /**
     * 可以终止的上传：closeStream 之后再读请求体即抛出 IOException，解析随之失败
     */
    public static class CancelableUpload extends ServletFileUpload {
	/**
	 * Volatile, so a value set by closeStream on any thread is seen by the next read.
	 */
	private volatile boolean closed = false;

	public CancelableUpload(FileItemFactory factory) {
	    super(factory);
	}

	public void closeStream() throws IOException {
	    closed = true;
	}

	@Override
	public List<FileItem> parseRequest(HttpServletRequest request) throws FileUploadException {
	    // Wraps the request body so each read(byte[], int, int) first checks closed; the
	    // IOException it throws ends the parse.
	    return parseRequest(new ServletRequestContext(request) {
		@Override
		public InputStream getInputStream() throws IOException {
		    return new FilterInputStream(super.getInputStream()) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
			    if (closed) {
				throw new IOException("upload canceled");
			    }
			    return super.read(b, off, len);
			}
		    };
		}
	    });
	}
    }

}
