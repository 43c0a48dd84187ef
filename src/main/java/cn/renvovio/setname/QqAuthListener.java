/*
 * Receives the result of the QQ login started by QqLoginListener. Every outcome dismisses the
 * activity's progress dialog when it exists, is showing and the activity is not finishing. On
 * completion it also calls shareToQQ. If the QQAuth session is then valid and has an open id, it
 * builds a UserInfo from that token and fetches the QQ profile.
 */
package cn.renvovio.setname;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.UiError;

import cn.renvovio.sns.BaseTencentListener;

class QqAuthListener extends BaseTencentListener {

    final QqLoginListener owner;
    final QQAuth auth;

    QqAuthListener(QqLoginListener qqloginlistener, QQAuth qqauth) {
        owner = qqloginlistener;
        auth = qqauth;
    }

    @Override
    public void onCancel() {
        // The base listener's handling runs before the dialog is dismissed; onError follows the
        // same order.
        super.onCancel();
        if (owner.activity.progressDialog != null && owner.activity.progressDialog.isShowing()
                && !owner.activity.isFinishing()) {
            owner.activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onComplete(Object obj) {
        // The isFinishing check keeps the dialog from being dismissed on an activity that is
        // closing.
        if (owner.activity.progressDialog != null && owner.activity.progressDialog.isShowing() && !owner.activity.isFinishing()) {
            owner.activity.progressDialog.dismiss();
        }
        // shareToQQ runs even when the session check below fails.
        owner.activity.shareToQQ();
        if (auth.isSessionValid() && auth.getQQToken().getOpenId() != null) {
            owner.activity.qqUserInfo = new UserInfo(owner.activity, auth.getQQToken());
            owner.activity.fetchQQUserInfo();
        }
    }

    @Override
    public void onError(UiError uierror) {
        super.onError(uierror);
        if (owner.activity.progressDialog != null && owner.activity.progressDialog.isShowing()
                && !owner.activity.isFinishing()) {
            owner.activity.progressDialog.dismiss();
        }
    }
}
