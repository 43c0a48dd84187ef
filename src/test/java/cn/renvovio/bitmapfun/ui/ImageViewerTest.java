package cn.renvovio.bitmapfun.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.renvovio.messenger.R;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    /**
     * Opening an image file from another app shows it full screen: the pager's page decodes it off
     * the UI thread, and the cache the share buttons read holds it under its path.
     */
    @Test
    public void viewIntentShowsTheImageAndCachesItByPath() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "image/png");

        ImageDetailActivity activity = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();

        Drawable shown = null;
        for (int i = 0; i < 100 && !(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() != null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            ImageView imageView = (ImageView) activity.findViewById(R.id.imageView);
            shown = imageView == null ? null : imageView.getDrawable();
        }
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        assertEquals(64, bitmap.getWidth());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertNotNull(activity.getCurrentBitmap());
        assertEquals(file.getAbsolutePath(), activity.getCurrentImagePath());
    }
}
