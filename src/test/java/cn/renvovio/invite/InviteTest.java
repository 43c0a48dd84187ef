package cn.renvovio.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import cn.renvovio.R;
import cn.renvovio.sns.ShareDialog;
import cn.renvovio.sns.TencentWebAuthActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    // The Bluetooth row hands the app's own APK straight to the phone's Bluetooth app.
    @Test
    public void bluetoothRowSendsOwnApk() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo bluetooth = new ResolveInfo();
        bluetooth.activityInfo = new ActivityInfo();
        bluetooth.activityInfo.packageName = "com.android.bluetooth";
        bluetooth.activityInfo.name = "com.android.bluetooth.opp.BluetoothOppLauncherActivity";
        bluetooth.activityInfo.applicationInfo = new ApplicationInfo();
        bluetooth.activityInfo.applicationInfo.processName = "com.android.bluetooth";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*"), bluetooth);

        InviteMainActivity invite = Robolectric.setupActivity(InviteMainActivity.class);
        invite.findViewById(R.id.invite_item9).performClick();
        IntentForResult sent = shadowOf(invite).getNextStartedActivityForResult();
        assertEquals(1706, sent.requestCode);
        assertEquals(bluetooth.activityInfo.name, sent.intent.getComponent().getClassName());
        ArrayList<Uri> files = sent.intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.fromFile(new File(app.getApplicationInfo().sourceDir)), files.get(0));
    }

    // The Tencent Weibo row, with no Tencent client, signs in on the app's web page; once that
    // page answers, the share dialog opens with an invitation to post.
    @Test
    @Config(qualifiers = "zh-rCN")
    public void tencentRowOpensShareDialogAfterWebSignIn() {
        InviteMainActivity invite = Robolectric.setupActivity(InviteMainActivity.class);
        invite.findViewById(R.id.invite_item1).performClick();
        IntentForResult auth = shadowOf(invite).getNextStartedActivityForResult();
        assertEquals(TencentWebAuthActivity.class.getName(), auth.intent.getComponent().getClassName());

        shadowOf(invite).receiveResult(auth.intent, 1, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        assertEquals(invite.getString(R.string.share_title_prefix) + invite.getString(R.string.tencent_weibo),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        int typed = ((EditText) dialog.findViewById(R.id.content)).length();
        assertTrue(typed > 0);
        assertEquals(String.valueOf(140 - typed),
                ((TextView) dialog.findViewById(R.id.app_multi_word_count)).getText().toString());
    }
}
