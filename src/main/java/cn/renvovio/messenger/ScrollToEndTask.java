/*
 * Scrolls the given horizontal scroll view to its right end with FOCUS_RIGHT, and does nothing
 * when the view is null.
 */
package cn.renvovio.messenger;

import android.view.View;
import android.widget.HorizontalScrollView;

class ScrollToEndTask implements Runnable {
    final PathGallery source;
    final HorizontalScrollView view;
    ScrollToEndTask(PathGallery gallery, HorizontalScrollView scrollView) {
        this.source= gallery;
        this.view= scrollView;
    }
    public void run() {      
        if (view != null) {
            view.fullScroll(View.FOCUS_RIGHT);
        }    
    }
}
