package cn.renvovio.bitmapfun.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import cn.renvovio.messenger.Steps;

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

        Steps.waitFor(() -> {
            ImageView image = (ImageView) activity.findViewById(R.id.imageView);
            return image != null && image.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
        });
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        assertEquals(64, bitmap.getWidth());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertNotNull(activity.getCurrentBitmap());
        assertEquals(file.getAbsolutePath(), activity.getCurrentImagePath());
    }
}
