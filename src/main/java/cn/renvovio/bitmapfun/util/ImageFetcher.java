package cn.renvovio.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * An ImageWorker that decodes image files scaled down to about the requested size, so a large
 * photo never has to be held at full size.
 */
public abstract class ImageFetcher extends ImageWorker {

	protected int imageWidth;
	protected int imageHeight;

	protected ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context);
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	/**
	 * Decodes the file with the largest power-of-two sampling that keeps one side at least its
	 * requested size; null when the file cannot be decoded.
	 */
	protected static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= Math.max(1, reqWidth)
				|| options.outHeight / (inSampleSize * 2) >= Math.max(1, reqHeight)) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
