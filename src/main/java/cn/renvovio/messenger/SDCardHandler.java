/*
 * Runs UI updates for SDCardFragment from messages: what 1 refreshes the file list, what 110 asks
 * the file browser to set its adapter, and other codes are ignored.
 */
package cn.renvovio.messenger;

import android.os.Handler;
import android.os.Message;

class SDCardHandler extends Handler {
    final SDCardFragment fragment;
    SDCardHandler(SDCardFragment fragment) {
        this.fragment= fragment;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The cast requires the list's adapter to be an SDCardFileAdapter.
                SDCardFileAdapter adapter = (SDCardFileAdapter) fragment.fileListView.getAdapter();
                adapter.notifyDataSetChanged();
                break;
            case 110:
                fragment.fileBrowser.setAdapter();
                break;
            default:
                break;
        }
    }

}
