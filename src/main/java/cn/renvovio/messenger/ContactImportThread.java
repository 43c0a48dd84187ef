/*
 * Imports contacts from a file on a worker thread, then hands the outcome back through the
 * fragment's handler as a row-removal task and a result message.
 */
package cn.renvovio.messenger;

import android.content.ContentResolver;
import android.os.Looper;

import cn.renvovio.backup.ContactImporter;

class ContactImportThread extends Thread {
	
	final HistoryFragment fragment;
	final String path;
	final long messageId;
	
	ContactImportThread(HistoryFragment fragment, String path, long messageId) {
		super();
		this.fragment = fragment;
		this.path = path;
		this.messageId = messageId;
	}

	@Override
	public void run() {
		Looper.prepare();
		ContentResolver cr = fragment.getActivity().getContentResolver();
		String result = ContactImporter.importContacts(cr, path, fragment.handler);
		// The removal task is posted before the result message, so the handler's thread runs it
		// first.
		fragment.handler.post(new RemoveImportedRowTask(this));
		// In HistoryHandler, code 4 dismisses the contact progress dialog and reports success only
		// when the result is exactly "1".
		fragment.handler.sendMessage(fragment.handler.obtainMessage(4, result));
	}
}
