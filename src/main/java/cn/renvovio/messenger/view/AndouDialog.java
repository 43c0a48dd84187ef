/*
 * Builds a bottom action-sheet dialog through chained calls. Each add method inflates rows into
 * contentLayout, or button bars into buttonsLayout, and returns this. show then puts the content
 * above the buttons and displays the dialog. Rows appear in the order the add calls were made.
 * setEnabledItems has to come before addSingleChoice, because each row reads the flags only when
 * it is created. Callbacks are delivered through the four nested interfaces, by listener objects
 * that also receive this dialog.
 */
package cn.renvovio.messenger.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.renvovio.messenger.R;
import cn.renvovio.messenger.util.CommonUtils;

public class AndouDialog {
	private Context context;
	private LinearLayout contentLayout = null;
	/**
	 * Root view that show sets as the dialog content; button bars are appended to it, and
	 * contentLayout is inserted at its top.
	 */
	private LinearLayout buttonsLayout = null;
	Dialog dialog;

	/**
	 * Per-row enabled flags, read only by addSingleChoice and only when the array length equals
	 * the item count; null leaves every row enabled.
	 */
	private boolean[] enabledItems = null;

	private LayoutInflater inflater;

	/**
	 * Inflates both containers and creates the dialog once; nothing is visible until show is
	 * called.
	 */
	public AndouDialog(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.buttonsLayout = (LinearLayout) inflater.inflate(
				R.layout.actionsheet_buttons, null);
		this.contentLayout = (LinearLayout) inflater.inflate(
				R.layout.actionsheet_listview, null);
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
	}

	public AndouDialog addTitle(int resId) {
		String title = context.getString(resId);
		return addTitle(title);
	}

	/**
	 * Appends a title row followed by a divider line.
	 */
	public AndouDialog addTitle(String title) {
		TextView titleView = (TextView) inflater.inflate(
				R.layout.actionsheet_item_title, null);
		titleView.setText(title);
		contentLayout.addView(titleView);

		View lineView = inflater.inflate(R.layout.actionsheet_item_line, null);
		contentLayout.addView(lineView);

		return this;
	}

	/**
	 * Appends a row with a label and an edit field. Text changes go to an EditTextWatcher holding
	 * finished, and focus changes go to a DialogFocusListener.
	 */
	public AndouDialog addEditText(String crd,
			OnActionSheetEditFinished finished) {
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.actionsheet_edit_layout, null);
		contentLayout.addView(layout);
		// 需要注意，这里的child是layout的，而不是contentLayout的child
		TextView loginView = (TextView) layout.getChildAt(0);
		EditText editText = (EditText) layout.getChildAt(1);
		loginView.setText(crd);
		editText.setHint(R.string.login_ac_found_pwd_tip_editpwd);
		editText.addTextChangedListener(new EditTextWatcher(this, finished));
		editText.setOnFocusChangeListener(new DialogFocusListener(this));
		return this;

	}

	/**
	 * The int overloads resolve each string resource in order and delegate to the matching String
	 * overload.
	 */
	public AndouDialog addItems(int[] strs) {
		String[] Str1 = new String[strs.length];
		for (int i = 0; i < Str1.length; i++) {
			Str1[i] = context.getString(strs[i]);
		}
		return addItems(Str1);
	}

	public AndouDialog addSingleChoice(int[] strs, int selected,
			OnActionSheetSingleChoiseClick singleClick) {
		String[] Str1 = new String[strs.length];
		for (int i = 0; i < Str1.length; i++) {
			Str1[i] = context.getString(strs[i]);
		}
		return addSingleChoice(Str1, selected, singleClick);
	}

	public AndouDialog addButtons(int[] strs,
			OnActionSheetButtonClick buttonListener) {
		String[] Str1 = new String[strs.length];
		for (int i = 0; i < Str1.length; i++) {
			Str1[i] = context.getString(strs[i]);
		}
		return addButtons(Str1, buttonListener);
	}

	public AndouDialog addItems(int strs[],
			OnActionSheetItemClick itemClickListener) {
		String Str1[] = new String[strs.length];
		for (int i = 0; i < Str1.length; i++) {
			Str1[i] = context.getString(strs[i]);
		}
		return addItems(Str1, itemClickListener);
	}

	/**
	 * Adds text rows that cannot be clicked, plus one divider after the last row. With exactly one
	 * item that row is set to 100 dp tall; for example, three items keep their inflated height and
	 * share the single divider. An empty array adds only the divider.
	 */
	public AndouDialog addItems(String[] items) {
		int size = items.length;
		TextView sheetItem = null;
		for (int i = 0; i < size; i++) {
			sheetItem = (TextView) inflater.inflate(
					R.layout.actionsheet_item_text, null);
			sheetItem.setClickable(false);
			sheetItem.setText(items[i]);
			if (size == 1) {
				sheetItem.setHeight(CommonUtils.dpToPx(context, 100.0F));
			}
			contentLayout.addView(sheetItem);
		}
		View lineView = inflater.inflate(R.layout.actionsheet_item_line, null);
		contentLayout.addView(lineView);

		return this;
	}

	/**
	 * Adds a row per item, each with a label, a radio button and a divider below it. Only the row
	 * whose index equals selected starts checked, so a value of -1 or one past the last index
	 * leaves every row unchecked.
	 */
	public AndouDialog addSingleChoice(String[] items, int selected,
			final OnActionSheetSingleChoiseClick singleClick) {
		LinearLayout[] horizontalLayout = new LinearLayout[items.length];
		LinearLayout itemLayout = null;
		TextView actionItem = null;
		RadioButton actionItemRadio = null;
		for (int i = 0; i < items.length; i++) {
			itemLayout = (LinearLayout) inflater.inflate(
					2130903079, null);
			contentLayout.addView(itemLayout);

			View lineView = inflater.inflate(R.layout.actionsheet_item_line,
					null);
			contentLayout.addView(lineView);

			// The same array goes to every row's SingleChoiceCheckListener, so each listener can
			// reach all rows; the array is full once the loop ends.
			horizontalLayout[i] = itemLayout;

			actionItem = (TextView) itemLayout.getChildAt(0);
			actionItem.setText(items[i]);

			actionItemRadio = (RadioButton) itemLayout.getChildAt(1);

			if (selected == i) {
				actionItemRadio.setChecked(true);
			} else {
				actionItemRadio.setChecked(false);
			}
			// The flags count only when their number matches the items; for example, three flags
			// for four items are ignored and every row stays enabled.
			if (enabledItems != null && enabledItems.length == items.length) {
				if (!enabledItems[i]) {
					// 不可用
					int resId = context.getResources().getColor(
							R.color.button_unenable);
					actionItem.setTextColor(resId);
					itemLayout.setEnabled(false);
					actionItemRadio.setEnabled(false);
				}
			}

			// Taps on the row go to a RadioButtonClickListener holding this row's radio button.
			// Checked changes on that radio go to a SingleChoiceCheckListener holding singleClick
			// and row index i.
			itemLayout.setOnClickListener(new RadioButtonClickListener(this,
					actionItemRadio));
			actionItemRadio
					.setOnCheckedChangeListener(new SingleChoiceCheckListener(this,
							singleClick, i, horizontalLayout));

		}
		return this;
	}

	/**
	 * Always appends a button bar, even for an empty array. One label shows only the first button.
	 * Two labels show both buttons and the spacer. With more than two labels, neither branch runs,
	 * so no text or listeners are set on the bar.
	 */
	public AndouDialog addButtons(String[] strs,
			final OnActionSheetButtonClick buttonListener) {

		LinearLayout bottomLayout = (LinearLayout) inflater.inflate(
				R.layout.actionsheet_default_button, null);
		buttonsLayout.addView(bottomLayout);

		if (strs.length == 0)
			return this;

		// The bar layout must hold the first button at child 0, the spacer at child 1 and the
		// second button at child 2.
		TextView singleButton1 = (TextView) bottomLayout.getChildAt(0);
		View spaceView = bottomLayout.getChildAt(1);
		TextView singleButton2 = (TextView) bottomLayout.getChildAt(2);

		if (strs.length == 1) {
			singleButton1.setVisibility(View.VISIBLE);
			singleButton2.setVisibility(View.GONE);
			spaceView.setVisibility(View.GONE);
			singleButton1.setText(strs[0]);

			// A single button is drawn in red only when its label equals the confirmDelete string.
			if (strs[0].equals(context.getString(R.string.confirmDelete))) {
				int resId = context.getResources().getColor(R.color.andou_red);
				singleButton1.setTextColor(resId);
			}

			singleButton1.setOnClickListener(new SingleButtonClickListener(
					this, buttonListener));
		}
		if (strs.length == 2) {
			singleButton1.setVisibility(View.VISIBLE);
			singleButton2.setVisibility(View.VISIBLE);
			spaceView.setVisibility(View.VISIBLE);

			singleButton1.setText(strs[0]);
			singleButton1
					.setOnClickListener(new FirstButtonClickListener(this,
							buttonListener));
			singleButton2.setText(strs[1]);
			// When there are two buttons, the second is always red.
			singleButton2.setTextColor(context.getResources().getColor(
					R.color.andou_red));
			singleButton2
					.setOnClickListener(new SecondButtonClickListener(this,
							buttonListener));

		}

		return this;
	}

	/**
	 * Adds clickable rows, each followed by a divider. Each row's listener carries its loop index,
	 * so the first item reports 0.
	 */
	public AndouDialog addItems(String[] items,
			final OnActionSheetItemClick itemClickListener) {
		TextView sheetItem = null;
		for (int i = 0; i < items.length; i++) {

			sheetItem = (TextView) inflater.inflate(
					R.layout.actionsheet_item_text, null);
			sheetItem.setText(items[i]);
			sheetItem.setOnClickListener(new ActionSheetItemClickListener(this,
					itemClickListener, i));
			contentLayout.addView(sheetItem);

			View lineView = inflater.inflate(R.layout.actionsheet_item_line,
					null);
			contentLayout.addView(lineView);

		}
		return this;
	}

	/**
	 * Affects only later addSingleChoice calls; rows that already exist are not updated.
	 */
	public AndouDialog setEnabledItems(boolean[] enabledItems) {
		this.enabledItems = enabledItems;
		return this;
	}

	public void show() {

		// Content is inserted only when it has rows and no parent yet. Calling show again
		// therefore does not add it twice, and a sheet with no rows shows only its buttons.
		if (contentLayout.getChildCount() > 0 && contentLayout.getParent() == null) {
			buttonsLayout.addView(contentLayout, 0);
		}
		buttonsLayout.setMinimumWidth(10000);
		Window dialogWindow = dialog.getWindow();
		// Adjust-resize lets the window shrink when the soft keyboard opens, which matters for
		// rows added by addEditText.
		dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		// Bottom gravity anchors the sheet to the bottom edge of the screen.
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		// Touching outside does not close the sheet; callers close it with dismiss.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(buttonsLayout);
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public interface OnActionSheetButtonClick {
		public void onButtonClick(int which);
	}

	public interface OnActionSheetEditFinished {
		public void onTextFinished(String text);
	}

	public interface OnActionSheetItemClick {
		public void onItemClick(int which);
	}

	public interface OnActionSheetSingleChoiseClick {
		public void onChoiceSelected(int index);
	}
}
