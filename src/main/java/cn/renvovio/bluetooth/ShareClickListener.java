/*
 * Starts the Bluetooth share on tap. When BluetoothSender finds no Bluetooth handler it throws
 * ActivityNotFoundException, which is logged here and shown as a short failure toast.
 */
package cn.renvovio.bluetooth;

import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.Toast;

import cn.renvovio.messenger.R;
import cn.renvovio.messenger.util.Logger2;

class ShareClickListener implements View.OnClickListener {
	final BluetoothActivity activity;
	ShareClickListener(BluetoothActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		try {
			BluetoothSender.shareApplication(activity);
		} catch (ActivityNotFoundException e) {
			Logger2.error("invite","ActivityNotFoundException "+e);
			Toast.makeText(activity, R.string.bluetooth_failure, Toast.LENGTH_SHORT).show();
		}
	}
}
