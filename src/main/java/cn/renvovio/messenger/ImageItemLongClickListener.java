/*
 * Long-pressing an image opens an action sheet with four item strings and a cancel button. The
 * choice goes to ImageActionListener along with the adapter, the position and the row holder. The
 * adapter is picked by the current tab, the same way as for a tap.
 */
package cn.renvovio.messenger;

import android.view.View;
import android.widget.AdapterView;

import cn.renvovio.messenger.view.AndouDialog;

class ImageItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ImageFragment fragment;

    ImageItemLongClickListener(ImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        ImageCursorAdapter adapter = this.fragment.currentTab == 0 ? this.fragment.otherAdapter : this.fragment.cameraAdapter;
        if (adapter != null) {
            // A checked image is unchecked first, so the sheet acts on an item that is no longer
            // selected. checkedStates needs an entry for the position, because the cast value is
            // unboxed.
            if (((Boolean) adapter.checkedStates.get(position)).booleanValue()) {
                adapter.toggleChecked(position, (ImageItemHolder) view.getTag());
            }
            ImageItemHolder holder = (ImageItemHolder) view.getTag();
            new AndouDialog(this.fragment.getActivity()).addTitle(R.string.action_sheet_image_title).addItems(new int[]{R.string.actionsheet_list_one, R.string.actionsheet_list_six, R.string.actionsheet_list_three, R.string.actionsheet_list_five}, new ImageActionListener(this, adapter, position, holder)).addButtons(new int[]{R.string.cancel}, null).show();
        }
        // Returning true consumes the long press even when there is no adapter, so the list does
        // not also report a normal item click.
        return true;
    }
}
