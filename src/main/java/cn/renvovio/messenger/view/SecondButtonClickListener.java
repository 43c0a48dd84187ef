package cn.renvovio.messenger.view;

import android.view.View;

class SecondButtonClickListener implements View.OnClickListener {

    SecondButtonClickListener(AndouDialog dialog,AndouDialog.OnActionSheetButtonClick listener) {
        this.dialog=dialog;
        this.listener = listener;
    }

    AndouDialog dialog;
    AndouDialog.OnActionSheetButtonClick listener;

    /**
     * Dismisses the dialog, then reports button index 1 to a non-null listener.
     */
    public void onClick(View v) {
        dialog.dialog.dismiss();
        if (listener != null)
            listener.onButtonClick(1);
    }
}
