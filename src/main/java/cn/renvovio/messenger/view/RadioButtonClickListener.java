/*
 * Click handler that sets its radio button checked whenever the view it is attached to is clicked.
 */
package cn.renvovio.messenger.view;

import android.view.View;
import android.widget.RadioButton;

class RadioButtonClickListener implements View.OnClickListener {

	RadioButtonClickListener(AndouDialog dialog, RadioButton button) {
		this.dialog=dialog;
		this.button = button;
	}

	AndouDialog dialog;
	RadioButton button;

	@Override
	public void onClick(View v) {
		button.setChecked(true);
	}
}
