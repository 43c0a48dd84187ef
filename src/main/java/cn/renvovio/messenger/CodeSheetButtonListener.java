package cn.renvovio.messenger;

import cn.renvovio.messenger.view.AndouDialog.OnActionSheetButtonClick;

class CodeSheetButtonListener implements OnActionSheetButtonClick {
    final ConnectFriendFragmentActivity activity;

    CodeSheetButtonListener(ConnectFriendFragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Every button index is ignored, so a button click has no effect here.
     */
    @Override
    public void onButtonClick(int which) {
    }
}
