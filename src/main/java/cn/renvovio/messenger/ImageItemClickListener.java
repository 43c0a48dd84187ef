/*
 * Toggles the checked state of a tapped image in the adapter that the fragment's current tab uses:
 * tab 0 reads otherAdapter and any other value reads cameraAdapter. A null adapter or a null view
 * makes the tap a no-op.
 */
package cn.renvovio.messenger;

import android.view.View;
import android.widget.AdapterView;

class ImageItemClickListener implements AdapterView.OnItemClickListener {
    final ImageFragment fragment;

    ImageItemClickListener(ImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ImageCursorAdapter adapter = this.fragment.currentTab == 0 ? this.fragment.otherAdapter : this.fragment.cameraAdapter;
        if (adapter != null && view != null) {
            adapter.toggleChecked(position, (ImageItemHolder) view.getTag());
        }
    }
}
