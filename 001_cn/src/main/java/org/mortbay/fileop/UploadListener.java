package org.mortbay.fileop;

import android.util.Log;

import java.io.IOException;

import javax.servlet.ServletContext;

import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * 可以接收终止上传的请求，以及动态的更新上传信息
 *
 */
public class UploadListener implements ProgressListener {
    private static final String TAG = "UploadListener";
    public  static int  UPLOAD_ABORT = 1001;
    public  static int  UPLOAD_CANCEL = 1002;

    private long megaBytes = 0;
    private long startTime ;
    private String id;
    private ServletContext context;
    private ServletFileUpload upload;
    private boolean stop = false;
    private UploadParam param;

    public UploadListener(String id, ServletContext context,
	    ServletFileUpload upload, UploadParam param) {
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
	    try {
		this.upload.closeStream();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}

	long currentTime = System.currentTimeMillis();

	long intervalTime = currentTime - startTime ;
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

}
