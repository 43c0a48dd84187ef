package cn.renvovio.messenger;

import android.view.View;
import android.view.View.OnClickListener;

class DialogConfirmClickListener implements OnClickListener {

	final ConnectFriendOptionsDialog dialog;
	
	DialogConfirmClickListener(ConnectFriendOptionsDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// Checkbox names do not follow argument order: checkBoxOne feeds contact and checkBoxZero
		// feeds app. Keep this mapping when reordering boxes.
		boolean contact = dialog.checkBoxOne.isChecked();
		boolean sms = dialog.checkBoxTwo.isChecked();
		boolean app = dialog.checkBoxZero.isChecked();
		boolean photos = dialog.checkBoxThree.isChecked();
		boolean audios = dialog.checkBoxFour.isChecked();
		boolean videos = dialog.checkBoxFive.isChecked();
		boolean phonecall = dialog.checkBoxSix.isChecked();
		dialog.activity.sendVerificationCode(
				dialog.friendIp, 
				dialog.code, 
				contact, 
				sms, 
				app, 
				photos, 
				audios, 
				videos,
				phonecall);
		// Hides the options, dismisses, then shows the code that the friend must type.
		dialog.optionContainer.setVisibility(View.GONE);
		dialog.dismiss();
		dialog.activity.showCodeDialog(dialog.code);
		
	}

}
