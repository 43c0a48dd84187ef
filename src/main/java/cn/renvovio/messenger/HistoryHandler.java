/*
 * Turns numeric message codes into UI work on the handler's thread: list refreshes, a row update,
 * progress text, dialog dismissal and toasts. The what code picks the case. arg1 and arg2 carry
 * counts, and obj carries a ContentValues, a result string or a path. Codes with no case are
 * ignored. The no-argument Handler constructor binds to the looper of the thread that creates it.
 */
package cn.renvovio.messenger;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.renvovio.messenger.util.CommonUtils;

class HistoryHandler extends Handler {

	final HistoryFragment fragment;
	
	HistoryHandler(HistoryFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 2:
			fragment.refreshList();
			break;
		case 1:
			// arg1 holds the row id and obj its new column values. The row is updated before the
			// refresh so the list shows the change.
			int messageId = msg.arg1;
			ContentValues cv = (ContentValues) msg.obj;
			fragment.updateById(cv, messageId);
			fragment.refreshList();
			break;
		case 3:
			fragment.refreshList();
			break;
		case 5:
			fragment.showTipDialog();
			break;
		case 6:
			Toast.makeText(fragment.getActivity(), R.string.send_sms_in_history, Toast.LENGTH_LONG).show();
			break;
		case 4:
			// The progress dialog is dismissed whatever the result.
			if (fragment.contactProgressDialog != null && fragment.contactProgressDialog.isShowing()) {
				fragment.contactProgressDialog.dismiss();
			}
			String result = (String)(msg.obj);
			// Only the exact string "1" counts as success. Null or any other text shows the
			// failure toast. On success, a broadcast asks contact lists to reload.
			if ("1".equals(result)) {
				
				Toast.makeText(fragment.getActivity(), R.string.contacts_import_success, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent("cn.renvovio.messenger.action.REFRESH_CONTACTS_LIST");
				fragment.getActivity().sendBroadcast(intent);
			} else {
				Toast.makeText(fragment.getActivity(), R.string.contacts_import_failed, Toast.LENGTH_SHORT).show();
			}
			break;
		case 2222:
			// arg1 and arg2 fill the importing_contacts format in that order, so 120 and 35 fill
			// its first and second placeholders. The text changes only while the dialog is
			// showing.
			int totalNumbers = msg.arg1;
			int currentNumbers = msg.arg2;
			if (fragment.contactProgressDialog != null && fragment.contactProgressDialog.isShowing()) {
				String fmt = fragment.getActivity().getString(R.string.importing_contacts);
				String msgText = String.format(fmt, totalNumbers, currentNumbers);
				fragment.contactProgressDialog.setMessage(msgText);
			}
			break;
		case 202:
			if (fragment.sendProgressDialog != null && fragment.sendProgressDialog.isShowing()) {
				int count = msg.arg1;
				int current = msg.arg2;
				String fmt = fragment.getActivity().getString(R.string.send_progresses);
				String msgText = String.format(fmt, count, current);
				fragment.sendProgressDialog.setMessage(msgText);
			}
			break;
		case 302:
			if (fragment.copyProgressDialog != null && fragment.copyProgressDialog.isShowing()) {
				fragment.copyProgressDialog.dismiss();
			}
			Toast.makeText(fragment.getActivity(), R.string.contacts_import_success, Toast.LENGTH_LONG).show();
			break;
		// Codes 301, 302 and 303 drive the copy dialog (progress, finish, failure), as 202 and 201
		// do for the send dialog.
		case 301:
			if (fragment.copyProgressDialog != null && fragment.copyProgressDialog.isShowing()) {
				int count = msg.arg1;
				int current = msg.arg2;
				String fmt = fragment.getActivity().getString(R.string.send_progresses);
				String msgText = String.format(fmt, count, current);
				fragment.copyProgressDialog.setMessage(msgText);
			}
			break;
		case 201:
			if (fragment.sendProgressDialog != null && fragment.sendProgressDialog.isShowing()) {
				fragment.sendProgressDialog.dismiss();
			}
			Toast.makeText(fragment.getActivity(), R.string.contacts_import_success, Toast.LENGTH_LONG).show();
			break;
		case 303:
			if (fragment.copyProgressDialog != null && fragment.copyProgressDialog.isShowing()) {
				fragment.copyProgressDialog.dismiss();
			}
			Toast.makeText(fragment.getActivity(), R.string.contacts_import_failed, Toast.LENGTH_LONG).show();
			break;
		case 20002:
			Toast.makeText(fragment.getActivity(), R.string.no_default_toast, Toast.LENGTH_SHORT).show();
			break;
		case 20001:
			// The instanceof test alone also rules out null, so only a String path is opened.
			if (msg.obj != null && msg.obj instanceof String) {
				CommonUtils.openPath(fragment.getActivity(), (String)msg.obj, fragment.handler, false);
			}
			break;
		}
	}
}
