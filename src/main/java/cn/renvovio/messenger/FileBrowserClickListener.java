/*
 * Handles a tap on a path entry in the file browser. The path comes from the tapped view's tag;
 * the panel is hidden and the tap logged, and unless the path is the root path, the category is
 * set from matching the external or internal path and the browser reopens at that path.
 */
package cn.renvovio.messenger;

import android.view.View;

import cn.renvovio.messenger.util.Logger2;

class FileBrowserClickListener implements android.view.View.OnClickListener {
    private static final boolean assertionsDisabled;
    final SDCardFragment fragment;

    static {
        // Set once from SDCardFragment's assertion status; when assertions are off the null check
        // in onClick is skipped.
        assertionsDisabled = !SDCardFragment.class.desiredAssertionStatus();
    }

    FileBrowserClickListener(SDCardFragment sdCardFragment) {
        fragment = sdCardFragment;
        
    }

    public void onClick(View view) {
        String path = (String) view.getTag();
        if (!assertionsDisabled && path == null) {
            throw new AssertionError();
        }
        // Runs before the root check, so the panel hides even when the tapped path is the root
        // path.
        fragment.setPanelVisible(false);
        Logger2.info("sdcard_share", (new StringBuilder("fileBrowser OnClickListener=")).append(path).toString());
        if (!path.equals(fragment.getRootPath())) {
            // Matching ignores case; a path equal to neither storage path keeps the current
            // category.
            if (fragment.externalPath.equalsIgnoreCase(path)) {
                fragment.currentCategory = 1;
            } else if(fragment.internalPath.equalsIgnoreCase(path)){
            	fragment.currentCategory = 0;
            }
            fragment.initFileBrowser(path, fragment.currentCategory);
        }
    }
}
