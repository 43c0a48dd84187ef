/*
 * Bundles the owning fragment with one row's icon, text and layout views; it has no behavior, so
 * its creator must assign the view fields before they are used.
 */
package cn.renvovio.messenger;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SDCardViewHolder {
	final SDCardFragment fragment;
	public ImageView icon;
	public TextView name;
	public TextView share;
	public TextView size;
	public TextView subtitle;
	public LinearLayout actionLayout;
	public LinearLayout detailLayout;
	public FrameLayout frame;

	SDCardViewHolder(SDCardFragment sdCardFragment) {
		this.fragment = sdCardFragment;
	}
	
}
