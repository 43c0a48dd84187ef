package cn.renvovio.messenger;

import android.view.View;

class ExternalStorageClickListener implements android.view.View.OnClickListener {
    final SDCardFragment fragment;

    ExternalStorageClickListener(SDCardFragment sdCardFragment) {
        fragment = sdCardFragment;
    }

    public void onClick(View view) {
        // Opens the external path as category 1.
        fragment.initFileBrowser(fragment.externalPath, 1);
    }
}
