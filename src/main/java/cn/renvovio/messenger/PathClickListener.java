/*
 * Passes the path stored in a tapped view's tag to the gallery's path listener.
 */
package cn.renvovio.messenger;

import android.text.TextUtils;
import android.view.View;

class PathClickListener implements View.OnClickListener {
    final PathGallery source;
    PathClickListener(PathGallery gallery) {
        this.source= gallery;
    }
    public void onClick(View v) {
        String path = (String)v.getTag();
        // Nothing happens if no listener is set or the tag is null or empty.
        if (source.pathListener!=null && !TextUtils.isEmpty(path) ) {
            source.pathListener.onResult(path);
        }
    }
}
