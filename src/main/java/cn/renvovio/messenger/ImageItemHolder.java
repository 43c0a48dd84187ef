/*
 * Plain holder for one image grid row's thumbnail and icon views, file path and time, tied to its
 * ImageFragment.
 */
package cn.renvovio.messenger;

import android.widget.ImageView;

public final class ImageItemHolder {
	public ImageView iconView;
	public String path;
	public ImageView thumbView;
	public long time;
	final ImageFragment owner;

	public ImageItemHolder(ImageFragment fragment) {
		this.owner = fragment;
	}
}
