/*
 * Check listener for one choice in a single-choice action sheet. When its button becomes checked,
 * it reports the position to the listener, if set, and unchecks the RadioButton at child index 1
 * in every other row layout. Being unchecked does nothing.
 */
package cn.renvovio.messenger.view;

import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

class SingleChoiceCheckListener implements CompoundButton.OnCheckedChangeListener {

	final AndouDialog dialog;
	final AndouDialog.OnActionSheetSingleChoiseClick listener;
	final int position;
	final LinearLayout[] layouts;

	SingleChoiceCheckListener(AndouDialog dialog,AndouDialog.OnActionSheetSingleChoiseClick listener,
							  int position,LinearLayout[] layouts) {
		this.dialog=dialog;
		this.listener = listener;
		this.position = position;
		this.layouts=layouts;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(listener!=null&&isChecked){
			listener.onChoiceSelected(position);
		}
		if(isChecked){
			for(LinearLayout layout:layouts){
				// Each layout must hold its RadioButton as its second child, or this cast throws.
				RadioButton btn=(RadioButton) layout.getChildAt(1);
				if(buttonView!=btn){
					btn.setChecked(false);
				}
			}
		}
	}
}
