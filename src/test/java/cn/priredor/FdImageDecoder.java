package cn.priredor;

import android.graphics.ImageDecoder;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import org.apache.commons.io.IOUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * Robolectric's ImageDecoder (legacy graphics) reads no file descriptor, and SDK 35 decodes a
 * provider's file from one (ContentResolver.loadThumbnail): it is read whole, as
 * Robolectric reads an image in memory.
 */
@Implements(ImageDecoder.class)
public class FdImageDecoder extends ShadowImageDecoder {
    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src)
            throws IOException {
        byte[] data = IOUtils.toByteArray(new FileInputStream(fd));
        return nCreate(data, 0, data.length, preferAnimation, src);
    }
}
