/*
 * Chooses the action sheet for a tapped history row. Received apps and rows with status 1 or 4 get
 * no sheet. Message-type rows with fromWhich 1, and any row with status 3, get a delete-only
 * sheet. Message-type rows with fromWhich 0 get an open-or-resend sheet. All other rows get share,
 * open and delete. Each sheet's listener maps item indexes back to these actions.
 */
package cn.renvovio.messenger;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.ResourceItem;
import cn.renvovio.messenger.view.AndouDialog;
import cn.renvovio.messenger.view.AndouDialog.OnActionSheetButtonClick;

class HistoryItemClickListener implements OnItemClickListener {

	final HistoryFragment fragment;

	HistoryItemClickListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions outside resList return before any lookup.
		if (position < 0 || position >= fragment.resList.size())
			return;

		ResourceItem message;
		// The row is read under the list's own lock.
		synchronized (fragment.resList) {
			message = (ResourceItem) fragment.resList.get(position);
		}
		if (fragment.isReceivedApp(message)) {
			return;
		} else if (message.status == 1
				|| message.status == 4) {
			return;
		}
		Logger2.info("history", "message.category=" + message.category
				+ "---message.file_path=" + message.path);
		// name_card, sms, phonecall and vcard are the message-type categories. Putting the literal
		// first lets a null category fall through to the other branches.
		if (("name_card".equals(message.category) || "sms"
				.equals(message.category)
				|| "phonecall".equals(message.category) || "vcard"
				.equals(message.category))
				&& message.fromWhich == 1) {
			new AndouDialog(fragment.getActivity())
					.addTitle(R.string.operation_list)
					.addItems(new int[] { R.string.delete },
							new HistoryMessageActionListener(
									HistoryItemClickListener.this, message))
					.addButtons(new int[] { R.string.cancel },
							(OnActionSheetButtonClick) null).show();
		} else if (message.status == 3) {
			// Status 3 rows of any other category also get only the delete item.
			new AndouDialog(fragment.getActivity())
					.addTitle(R.string.operation_list)
					.addItems(new int[] { R.string.delete },
							new HistoryMessageActionListener(
									HistoryItemClickListener.this, message))
					.addButtons(new int[] { R.string.cancel },
							(OnActionSheetButtonClick) null).show();
		} else {
			if (("name_card".equals(message.category)
					|| "sms".equals(message.category)
					|| "phonecall".equals(message.category) || "vcard"
						.equals(message.category))
					&& message.fromWhich == 0) {

				// The first label comes from getCategoryNameRes. HistoryOpenOrResendListener
				// treats index 0 as that action and index 1 as delete.
				new AndouDialog(fragment.getActivity())
						.addTitle(R.string.operation_list)
						.addItems(
								new int[] {
										fragment.getCategoryNameRes(
												message.category),
										R.string.delete },
								new HistoryOpenOrResendListener(
										HistoryItemClickListener.this, message))
						.addButtons(new int[] { R.string.cancel },
								(OnActionSheetButtonClick) null).show();
			} else {
				// The position is passed along so that index 0, share, can find the row again.
				new AndouDialog(fragment.getActivity())
						.addTitle(R.string.operation_list)
						.addItems(
								new int[] {
										R.string.share,
										fragment.getCategoryNameRes(
												message.category),
										R.string.delete },
								new HistoryItemActionListener(
										HistoryItemClickListener.this,
										position, message))
						.addButtons(new int[] { R.string.cancel },
								(OnActionSheetButtonClick) null).show();
			}
		}
	}
}
