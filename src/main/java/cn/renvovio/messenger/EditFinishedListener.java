/*
 * Stores the text entered in an action-sheet edit box into element 0 of a shared array, so the
 * text outlives the callback. The array needs at least one element.
 */
package cn.renvovio.messenger;

import cn.renvovio.messenger.view.AndouDialog.OnActionSheetEditFinished;

class EditFinishedListener implements OnActionSheetEditFinished {
    final String[] editResult;
    final ConnectFriendFragmentActivity activity;

    EditFinishedListener(ConnectFriendFragmentActivity act, String[] result) {
        activity = act;
        editResult = result;
    }
    @Override
    public void onTextFinished(String result) {
editResult[0] = result;
    }
}
