/*
 * Shows a short toast reading "Error: " followed by the UiError's message. It uses the context of
 * the activity reached through the ShareQQListener and the error captured at construction.
 */
package cn.renvovio.setname;

import android.widget.Toast;

import com.tencent.tauth.UiError;

class ErrorToastTask implements Runnable {

    final ShareQQListener owner;
    final UiError error;

    ErrorToastTask(ShareQQListener shareqqlistener, UiError uierror) {
        owner = shareqqlistener;
        error = uierror;
    }

    @Override
    public void run() {
        Toast.makeText(owner.activity.context, (new StringBuilder("Error: ")).append(error.errorMessage).toString(), Toast.LENGTH_SHORT).show();
    }
}
