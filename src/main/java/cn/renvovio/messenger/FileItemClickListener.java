/*
 * Tapping a file row shares the file at the row's fixed position; this is the same call the action
 * sheet makes for choice 0.
 */
package cn.renvovio.messenger;

import android.view.View;

class FileItemClickListener implements View.OnClickListener {
    final SDCardFileAdapter adapter;
    final int position;

    FileItemClickListener(SDCardFileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.adapter.shareFileAt(this.position, false);
    }
}
