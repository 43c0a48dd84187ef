/*
 * Sums received and sent byte totals in the background, then fills the activity's two-segment wifi
 * bar and the sent and received labels on the main thread. The totals pass through fields written
 * by doInBackground and read by onPostExecute.
 */
package cn.renvovio.messenger;

import android.os.AsyncTask;
import android.text.format.Formatter;
import android.view.View;

import cn.renvovio.messenger.util.CommonUtils;

import java.util.Map;

class TrafficLoadTask extends AsyncTask {

	final TrafficActivity activity;
	
	private long rxBytes;
	private long txBytes;
	private long totalBytes;
	
	TrafficLoadTask(TrafficActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Map doInBackground(Object... args) {
		// d3 is 0 on received rows and 1 on sent rows
		rxBytes = CommonUtils.getTotalSize(activity.getContentResolver(), 0);
		txBytes = CommonUtils.getTotalSize(activity.getContentResolver(), 1);
		totalBytes = rxBytes + txBytes;
		// Nothing is returned, because the totals travel through the fields instead.
		return null;
	}
	
	protected void updateView(Map apps) {
		// With no traffic, the bar is drawn half and half of 100 so it does not look empty: 0
		// bytes each way gives segments of 50 and 50.
		if (totalBytes == 0) {
			activity.wifiBar.setFullValue(100);
			activity.wifiBar.setSegmentValue(0, 50);
			activity.wifiBar.setSegmentValue(1, 50);
		} else {
			// Segment 0 is sent bytes and segment 1 is received bytes. For example, 300 sent and
			// 700 received fill 30% and 70% of a full value of 1000.
			activity.wifiBar.setFullValue(totalBytes);
			activity.wifiBar.setSegmentValue(0, txBytes);
			activity.wifiBar.setSegmentValue(1, rxBytes);
		}
		
		String txFmt = activity.getResources().getString(R.string.txbytes_fmt);
		String rxFmt = activity.getResources().getString(R.string.rxbytes_fmt);
		// formatFileSize turns the byte count into a readable size for the format string.
		String txBytesText = String.format(txFmt, Formatter.formatFileSize(activity, txBytes));
		String rxBytesText = String.format(rxFmt, Formatter.formatFileSize(activity, rxBytes));
		activity.setTextById(R.id.txbytes_text, txBytesText);
		activity.setTextById(R.id.rxbytes_text, rxBytesText);
		
		// The animation plays only while the bar is visible.
		if (activity.wifiBar.getVisibility() == View.VISIBLE) {
			activity.wifiBar.playAnimation();
		}
	}
	
	@Override
	protected void onPostExecute(Object result) {
		updateView((Map)result);
	}
	
}
