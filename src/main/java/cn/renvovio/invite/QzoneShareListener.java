/*
 * Tencent UI callbacks for a Qzone share run by QzoneShareRunnable, each posting its follow-up to
 * the host activity's UI thread. Cancel and completion both go to TencentDismissRunnable, while an
 * error goes to TencentShareErrorRunnable with the UiError.
 */
package cn.renvovio.invite;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QzoneShareListener implements IUiListener {
    final QzoneShareRunnable host;

    QzoneShareListener(final QzoneShareRunnable qzoneShareRunnable) {
        this.host = qzoneShareRunnable;
    }

    @Override
    public void onCancel() {
        /**当登录或分享的过程中取消授权时触发**/
        host.activity.runOnUiThread(new TencentDismissRunnable(this));
    }

    @Override
    public void onComplete(Object response) {
        /**分享完成时只关闭进度框**/
        host.activity.runOnUiThread(new TencentDismissRunnable(this));
    }

    @Override
    public void onError(UiError e) {
        /**当登录或分享的过程中网络或其他错误时触发**/
        host.activity.runOnUiThread(new TencentShareErrorRunnable(this, e));
    }
}
