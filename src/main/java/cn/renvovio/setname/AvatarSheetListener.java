/*
 * Handles the avatar action sheet of NameSetActivity. Item 0 deletes the activity's photoFile and
 * then calls takePhoto, item 1 calls pickImage, and any other index returns without doing
 * anything.
 */
package cn.renvovio.setname;

import cn.renvovio.messenger.util.FileUtil;
import cn.renvovio.messenger.view.AndouDialog;

class AvatarSheetListener implements AndouDialog.OnActionSheetItemClick {

    final NameSetActivity activity;

    AvatarSheetListener(NameSetActivity nameactivity) {
        activity = nameactivity;
    }

    @Override
    public void onItemClick(int i) {
        switch (i) {
            default:
                return;

            case 0:
                FileUtil.deleteFile(activity, activity.photoFile);
                activity.takePhoto();
                break;

            case 1:
                activity.pickImage();
                break;
        }
    }
}
