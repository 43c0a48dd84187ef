/*
 * Handles a choice from the action sheet for one file row of SDCardFileAdapter. Choice 0 shares
 * the file at the row's position, 1 opens the entry's path through FileUtil, and 2 passes the path
 * to deleteFromMediaStore and drops the entry from the list. Any other value does nothing.
 */
package cn.renvovio.messenger;

import cn.renvovio.messenger.util.FileUtil;
import cn.renvovio.messenger.view.AndouDialog.OnActionSheetItemClick;

class FileActionSheetListener implements OnActionSheetItemClick {
    final FileEntry item;
    final SDCardFileAdapter adapter;
    final int position;

    FileActionSheetListener(SDCardFileAdapter adapter, int position, FileEntry item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onItemClick(int which) {
        switch (which) {
            case 0:
                this.adapter.shareFileAt(this.position, false);
                return;
            case 1:
                FileUtil.openFile(this.adapter.fragment.getActivity(), this.item.path);
                return;
            case 2:
                this.adapter.fragment.deleteFromMediaStore(this.item.path);
                // The entry is removed by object rather than by position, so it still matches if
                // the list shifted after this listener was made. The redraw then shows the shorter
                // list.
                this.adapter.items.remove(this.item);
                this.adapter.notifyDataSetChanged();
                return;
            default:
                return;
        }
    }
}
