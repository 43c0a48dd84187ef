package cn.renvovio.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

/**
 * Loads image files by path. Mode 0 scales the image to fit the requested size (the full-screen
 * viewer); mode 1 crops it from the centre to exactly that size (the grid thumbnails).
 */
public class ImageFetcherImpl extends ImageFetcher {

	private final int mode;

	public ImageFetcherImpl(Context context, int imageWidth, int imageHeight) {
		this(context, imageWidth, imageHeight, 0);
	}

	public ImageFetcherImpl(Context context, int imageWidth, int imageHeight, int mode) {
		super(context, imageWidth, imageHeight);
		this.mode = mode;
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		Bitmap bitmap = decodeSampledBitmapFromFile(String.valueOf(data), imageWidth, imageHeight);
		if (bitmap != null && mode == 1) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, imageWidth, imageHeight,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}
}
