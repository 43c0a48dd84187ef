package cn.renvovio.messenger;

import android.view.View;
import android.view.View.OnClickListener;

class DialogConfirmClickListener implements OnClickListener {

	final ConnectFriendOptionsDialog dialog;
	
	DialogConfirmClickListener(ConnectFriendOptionsDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View arg0) {
		// Checkbox names do not follow argument order: checkBoxOne feeds withSms and checkBoxZero
		// feeds withCalls. Keep this mapping when reordering boxes.
		boolean withSms = dialog.checkBoxOne.isChecked();
		boolean withContacts = dialog.checkBoxTwo.isChecked();
		boolean withCalls = dialog.checkBoxZero.isChecked();
		boolean overwrite = dialog.checkBoxThree.isChecked();
		boolean encrypt = dialog.checkBoxFour.isChecked();
		boolean deleteAfter = dialog.checkBoxFive.isChecked();
		boolean notifyByUdp = dialog.checkBoxSix.isChecked();
		dialog.activity.sendVerificationCode(
				dialog.tag, 
				dialog.title, 
				withSms, 
				withContacts, 
				withCalls, 
				overwrite, 
				encrypt, 
				deleteAfter,
				notifyByUdp);
		// Hides the options, dismisses, then shows the code that the friend must type.
		dialog.optionContainer.setVisibility(View.GONE);
		dialog.dismiss();
		dialog.activity.showCodeDialog(dialog.title);
		
	}

}
