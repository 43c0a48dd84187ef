/*
 * Button that dims its background while disabled. setEnabled mutates the background drawable, then
 * clears the color filter when enabled or applies a translucent black DST_OUT filter when
 * disabled.
 */
package cn.renvovio.messenger.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class AndouButton extends Button {
	/**
	 * With DST_OUT, a source alpha of 168 out of 255 leaves about 34% of the background's own
	 * opacity.
	 */
	private static int disabledColor = Color.argb(168, 0, 0, 0);

	public AndouButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		Drawable btn = this.getBackground();
		if (btn == null) {
			return;
		}
		// mutate gives this button its own drawable state, so the filter does not tint other views
		// that share the background.
		btn = btn.mutate();
		if (btn != null && enabled) {
			btn.clearColorFilter();
		} else {
			btn.setColorFilter(disabledColor, PorterDuff.Mode.DST_OUT);
		}
	}
}
