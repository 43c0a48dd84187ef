/*
 * Keeps one app row's icon, title, subtitle and badge views together with the AppFragment that
 * owns the row.
 */
package cn.renvovio.messenger;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 应用视图
 */
class AppViewHolder {
	final AppFragment owner;
	public ImageView imageView;
	public TextView titleView;
	public TextView subtitleView;
	public ImageView badgeView;

	AppViewHolder(AppFragment owner2) {
		owner = owner2;
	}
}
