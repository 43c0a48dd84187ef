package cn.renvovio.setname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import cn.priredor.IJettyService;
import cn.renvovio.R;
import cn.renvovio.messenger.Steps;
import cn.renvovio.sns.TencentWebAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NameSetTest {

    // A nickname typed in the editor and a gallery image, cropped, are saved; friends then get
    // that avatar from the web server's /waiter/icon.
    @Test
    public void nicknameAndPickedAvatarAreServedToFriends() throws Exception {
        Steps.splash();
        ActivityController<NameSetActivity> controller = Robolectric.buildActivity(NameSetActivity.class,
                new Intent().putExtra("from_main", "1")).setup();
        NameSetActivity name = controller.get();

        name.findViewById(R.id.nickname_layout).performClick();
        controller.pause();
        NicknameActivity editor = Robolectric.buildActivity(NicknameActivity.class,
                shadowOf(name).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.nickname_dialog_input)).setText("Tom!");
        editor.findViewById(R.id.ok).performClick();
        controller.resume();
        assertEquals("Tom", ((TextView) name.findViewById(R.id.name)).getText().toString());

        name.findViewById(R.id.primary_layout).performClick();
        Steps.inSheet(name.getString(R.string.pick)).performClick();
        IntentForResult pick = shadowOf(name).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        Uri image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(name).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        IntentForResult crop = shadowOf(name).getNextStartedActivityForResult();
        assertEquals(image, crop.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        shadowOf(name).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        name.findViewById(R.id.submit_btn).performClick();
        assertEquals("Tom", AppPrefs.getNickname(name));

        IJettyService jetty = Steps.server(null);
        byte[] icon = Steps.bytes("/waiter/icon?icon=Tom");
        Bitmap served = BitmapFactory.decodeByteArray(icon, 0, icon.length);
        assertEquals(100, served.getWidth());
        assertEquals(Color.RED, served.getPixel(50, 50));
        Steps.stop(jetty);
    }

    // With no Tencent Weibo client the sign-in falls back to the app's web sign-in page, and
    // QQ, not installed either, gets the app's install hint.
    @Test
    @Config(qualifiers = "zh-rCN")
    public void socialLoginsReachTheAppsOwnAnswer() {
        NameSetActivity name = Robolectric.buildActivity(NameSetActivity.class).setup().get();
        name.findViewById(R.id.btn_tencent_login).performClick();
        IntentForResult auth = shadowOf(name).getNextStartedActivityForResult();
        assertEquals(TencentWebAuthActivity.class.getName(), auth.intent.getComponent().getClassName());
        assertEquals(10, auth.requestCode);

        name.findViewById(R.id.btn_qq_login).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("QQ"));
    }
}
