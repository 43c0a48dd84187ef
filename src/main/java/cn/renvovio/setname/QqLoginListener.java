/*
 * Handles the QQ button on NameSetActivity. With listState 4 and a network connection, it first
 * checks that the QQ app package is installed and shows a toast if not. It then creates a QQAuth
 * for the app id. Without a valid session, it shows the progress dialog and starts an OEM login
 * whose result QqAuthListener handles; with a valid session, it shares to QQ straight away.
 * Otherwise it shows the enable-network toast.
 */
package cn.renvovio.setname;

import android.view.View;
import android.widget.Toast;

import cn.renvovio.R;
import cn.renvovio.messenger.ConnectFriendFragmentActivity;
import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.WifiApUtil;

import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;

class QqLoginListener implements android.view.View.OnClickListener {

    final NameSetActivity activity;

    QqLoginListener(NameSetActivity nameactivity) {
        activity = nameactivity;
    }

    @Override
    public void onClick(View view) {
        if (ConnectFriendFragmentActivity.listState == 4 && WifiApUtil.isNetworkConnected(activity.context)) {
            if (!CommonUtils.isPackageInstalled(activity.context, "com.tencent.mobileqq")) {
                Toast.makeText(activity.context, "未安装QQ或版本不支持该功能，请安装或升级您的QQ。", Toast.LENGTH_SHORT).show();
            } else {
                QQAuth qqauth = QQAuth.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
                if (!qqauth.isSessionValid()) {
                    // The dialog is shown before login starts so that QqAuthListener has a dialog
                    // to dismiss on cancel, error or completion.
                    activity.progressDialog.show();
                    // QqAuthListener receives this QQAuth so that it can check the session and
                    // token once login completes.
                    QqAuthListener qqauthlistener = new QqAuthListener(this, qqauth);
                    Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
                    tencent.loginWithOEM(activity, "all", qqauthlistener, "10000144", "10000144", "xxxx");
                } else {
                    activity.shareToQQ();
                }
            }
        } else {
            Toast.makeText(activity.context, R.string.txt_enable_network, Toast.LENGTH_SHORT).show();
        }
    }
}
