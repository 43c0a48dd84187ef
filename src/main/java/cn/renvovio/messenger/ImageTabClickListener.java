/*
 * Switches the image fragment between its two tabs. The tapped tab's count label gets the
 * highlight color and the other label the plain one, and currentTab is set. Then the tab's list is
 * either loaded by a new ImageCursorTask or reloaded through reloadTab.
 */
package cn.renvovio.messenger;

import android.view.View;

class ImageTabClickListener implements View.OnClickListener {
    final ImageFragment fragment;

    ImageTabClickListener(ImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_images_layout:
                this.fragment.otherCountView.setTextColor(this.fragment.getResources().getColor(R.color.tab_text));
                this.fragment.cameraCountView.setTextColor(this.fragment.getResources().getColor(R.color.tab_text_highlight));
                // The camera tab sets tab 0 and tests otherAdapter, which is the adapter the item
                // listeners pick for tab 0. currentTab is set before the task starts because the
                // task receives it and the listeners read it.
                this.fragment.currentTab = 0;
                if (this.fragment.otherAdapter == null) {
                    new ImageCursorTask(this.fragment).execute(new Integer[]{Integer.valueOf(this.fragment.currentTab)});
                    return;
                } else {
                    this.fragment.reloadTab(this.fragment.currentTab);
                    return;
                }
            case R.id.other_images_layout:
                this.fragment.otherCountView.setTextColor(this.fragment.getResources().getColor(R.color.tab_text_highlight));
                this.fragment.cameraCountView.setTextColor(this.fragment.getResources().getColor(R.color.tab_text));
                // Same steps for tab 1, whose adapter in the item listeners is cameraAdapter.
                this.fragment.currentTab = 1;
                if (this.fragment.cameraAdapter == null) {
                    new ImageCursorTask(this.fragment).execute(new Integer[]{Integer.valueOf(this.fragment.currentTab)});
                    return;
                } else {
                    this.fragment.reloadTab(this.fragment.currentTab);
                    return;
                }
            default:
                return;
        }
    }
}
