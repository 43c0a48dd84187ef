/*
 * Holder for one row of a MediaFragment list. It keeps the row's title, path, date and size
 * labels, its thumbnail and its action button, plus a file path and size stored with them.
 */
package cn.renvovio.messenger;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class MediaViewHolder {
    public TextView dateView;
    public TextView pathView;
    final MediaFragment fragment;
    public long fileSize;
    public TextView sizeView;
    public Button actionButton;
    public ImageView thumbView;
    public String filePath;
    public TextView titleView;

    public MediaViewHolder(MediaFragment fragment) {
        this.fragment = fragment;
    }
}
