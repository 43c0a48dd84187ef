/*
 * Click handler on InviteMainActivity that calls BluetoothSender.shareApplication. If that call
 * throws ActivityNotFoundException, it logs the error and shows a short toast, so the click does
 * not crash the screen.
 */
package cn.renvovio.invite;

import android.content.ActivityNotFoundException;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import cn.renvovio.R;
import cn.renvovio.bluetooth.BluetoothSender;
import cn.renvovio.messenger.util.Logger2;

class BluetoothInviteClickListener implements OnClickListener {
	
	final InviteMainActivity mainActivity;
	
	BluetoothInviteClickListener(InviteMainActivity outer){
		mainActivity = outer;
	}
	
	@Override
	public void onClick(View v) {
		try {
			BluetoothSender.shareApplication(mainActivity);
		} catch (ActivityNotFoundException e) {
			Logger2.error("invite", "ActivityNotFoundException "+e);
			Toast.makeText(mainActivity, R.string.bluetooth_receiver_not_exist,
					Toast.LENGTH_SHORT).show();
		}
	}

}
