package cn.renvovio.messenger;

import static cn.renvovio.messenger.Steps.friendOnline;
import static cn.renvovio.messenger.Steps.idle;
import static cn.renvovio.messenger.Steps.mainScreen;
import static cn.renvovio.messenger.Steps.next;
import static cn.renvovio.messenger.Steps.onWifi;
import static cn.renvovio.messenger.Steps.server;
import static cn.renvovio.messenger.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.renvovio.XenderApplication;
import cn.renvovio.messenger.slide.ImageShow;
import cn.renvovio.messenger.slide.ShowImgLayout;
import cn.renvovio.messenger.slide.SlideImgActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// "slide" on an image sends it to the friend at 127.0.0.1 (the app's own server), whose
// receiving screen shows it, follows the sender's drag, then keeps (moves) or deletes it.
@RunWith(RobolectricTestRunner.class)
public class SlideTest {
    private Application app;
    private ConnectFriendFragmentActivity main;
    private Intent sending;

    // the next screen started whose action or class is `what`, letting the looper and server run
    private Intent started(String what) throws InterruptedException {
        for (int k = 0; k < 20; k++) {
            Intent i = next(main);
            if (i != null && (what.equals(i.getAction()) && i.hasExtra("path")
                    || i.getComponent() != null && what.equals(i.getComponent().getClassName()))) {
                return i;
            }
        }
        return null;
    }

    // the images tab's "slide" on an image, as its action sheet broadcasts it; the friend's server
    // answers once the receiving screen is up, and the sender's screen opens
    private SlideImgActivity slide(File image) throws Exception {
        Intent intent = new Intent("cn.renvovio.messenger.action.IMAGE_SLIDE");
        intent.putExtra("image_id", 1L);
        intent.putExtra("image_path", image.getPath());
        main.sendBroadcast(intent);
        Intent show = started("cn.renvovio.action.SLIDE_IMAGE");
        File received = new File(show.getStringExtra("path"));
        assertEquals(image.length(), received.length());
        SlideImgActivity receiver = Robolectric.buildActivity(SlideImgActivity.class, show).setup().get();
        sending = started(ImageShow.class.getName());
        assertEquals("127.0.0.1,", sending.getStringExtra("ip"));
        // the request's thread ends once it has handed the reply on
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ImageRequestThread));
        return receiver;
    }

    @Test
    public void imageSlidToFriendFollowsTheDragAndIsKeptOrDeleted() throws Exception {
        app = RuntimeEnvironment.getApplication();
        main = mainScreen().get();
        server(shadowOf(main).getNextStartedService());
        friendOnline(main);
        // the receiving phone is on Wi-Fi at 127.0.0.1: it tells its own server it is showing
        onWifi();

        File image = new File(Environment.getExternalStorageDirectory(), "DCIM/cat.png");
        image.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        SlideImgActivity receiver = slide(image);
        File received = new File(receiver.getIntent().getStringExtra("path"));
        ImageShow sender = Robolectric.buildActivity(ImageShow.class, sending).setup().get();
        idle();
        assertNotNull(((ImageView) receiver.findViewById(R.id.imageView)).getDrawable());

        // the sender drags the image a quarter, then three quarters of the way to the friend
        View drag = sender.findViewById(R.id.scrollLayoutTest);
        ShowImgLayout shown = (ShowImgLayout) receiver.findViewById(R.id.imageLayout);
        int w = drag.getWidth();
        long t = SystemClock.uptimeMillis();
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 100, 0));
        for (int x : new int[] {w / 4, w * 3 / 4}) {
            drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 100, 0));
            idle();
            shown.computeScroll();
            assertEquals(w - x, drag.getScrollX());
            assertEquals(w - x, shown.getScrollX());
        }
        assertEquals(View.GONE, receiver.findViewById(R.id.bottomBar).getVisibility());
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w * 3 / 4, 100, 0));
        idle();
        assertTrue(sender.isFinishing());
        assertEquals(View.VISIBLE, receiver.findViewById(R.id.bottomBar).getVisibility());

        // Keep moves the image into the receiver's folder
        receiver.findViewById(R.id.moveButton).performClick();
        File kept = new File(((XenderApplication) app).musicDirPath, received.getName());
        assertEquals(image.length(), kept.length());
        assertFalse(received.exists());
        assertTrue(receiver.isFinishing());

        // Delete removes the next one
        receiver = slide(image);
        received = new File(receiver.getIntent().getStringExtra("path"));
        receiver.findViewById(R.id.deleteButton).performClick();
        assertFalse(received.exists());
        assertTrue(kept.exists());
    }
}
