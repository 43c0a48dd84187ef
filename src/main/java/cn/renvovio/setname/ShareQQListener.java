/*
 * Tencent share callback for the name-setting screen. BaseTencentListener handles completion,
 * cancellation is only logged, and errors are logged and then reported through an ErrorToastTask.
 */
package cn.renvovio.setname;

import com.tencent.tauth.UiError;

import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.sns.BaseTencentListener;

class ShareQQListener extends BaseTencentListener {
    final NameSetActivity activity;

    ShareQQListener(NameSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        Logger2.info("name_set", "shareToQQ  onCancel");
    }

    @Override
    public void onComplete(Object response) {
        super.onComplete(response);
    }

    @Override
    public void onError(UiError e) {
        Logger2.info("name_set", "shareToQQ: onError code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
        // runOnUiThread makes the task run on the activity's main thread.
        this.activity.runOnUiThread(new ErrorToastTask(this, e));
    }
}
