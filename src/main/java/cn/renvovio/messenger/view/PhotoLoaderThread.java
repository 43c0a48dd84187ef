/*
 * Decodes thumbnail bitmaps on a background thread for file paths that the owning
 * PhotoOnSdcardLoader queues. requestLoad posts message 0 to a Handler bound to this thread's
 * looper, and handleMessage then drains the queue through processPending. Each path is decoded
 * according to loader.mode: 0 picks a decoder by MIME type (APK icon, image or video), 2 decodes
 * an image with EXIF rotation and a centre crop, and 1 samples the image down to the screen size.
 * Each result goes back through PhotoOnSdcardLoader.onBitmapLoaded and is followed by message 2 on
 * loader.handler. The thread must be started before requestLoad, because the Handler is built on
 * its looper.
 */
package cn.renvovio.messenger.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.FileUtil;
import cn.renvovio.messenger.util.Logger2;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

class PhotoLoaderThread extends HandlerThread implements android.os.Handler.Callback {
	/**
	 * Paths to decode, filled by loader.collectPending; only processPending touches it, and that
	 * runs on this thread.
	 */
	private final ArrayList pending;
	/**
	 * Created lazily by the first requestLoad, once this thread's looper exists.
	 */
	private Handler handler;
	private final Context context;
	final PhotoOnSdcardLoader loader;

	public PhotoLoaderThread(PhotoOnSdcardLoader aLoader, Context aContext) {
		super("PhotoOnSdcardLoader");
		pending = new ArrayList();
		loader = aLoader;
		context = aContext;
	}

	private void processPending() {
		// The queue is refilled from the loader on every pass, so one message handles everything
		// queued by that time.
		loader.collectPending(pending);
		// The size is taken once, and every iteration reads index 0 and then removes it in
		// finally, so the loop walks the list head by head.
		int length = pending.size();
		if (length != 0) {
			for (int i = 0; i < length; i++) {
				String path = (String) pending.get(0);
				try {
					Bitmap bitmap = null;
					if (loader.mode == 0) {
						bitmap = decodeByMimeType(path);
					} else if (loader.mode == 2) {
						bitmap = decodeImage(path);
					} else if (loader.mode == 1) {
						int screenWidth = CommonUtils.getScreenWidth(context);
						int screenHeight = CommonUtils.getScreenHeight(context); 
						bitmap = decodeSampled(path,
								screenWidth, screenHeight);
					}
					// The loader is told about every decoded path, even when the bitmap is null,
					// and message 2 then signals its handler.
					PhotoOnSdcardLoader.onBitmapLoaded(loader, path, bitmap);
					loader.handler.sendEmptyMessage(2);
				} catch(OutOfMemoryError e) {
					System.gc();
					e.printStackTrace();
				} finally {
					pending.remove(path);
				}
			}
			// Any entries still in the list after the loop are reported with a null bitmap, each
			// followed by message 2.
			int count = pending.size();
			for (int i = 0; i < count; i++) {
				PhotoOnSdcardLoader.onBitmapLoaded(loader, (String) pending.get(i), null);
				loader.handler.sendEmptyMessage(2);
			}
		}
	}
	
	/**
	 * Decodes a sampled image, then crops the centre to the thumbnail size and rotates it by the
	 * EXIF angle in a single createBitmap call.
	 */
	private Bitmap decodeRotatedImage(String filePath) {
		Logger2.info("photo", "getImageBitmap time=" + System.currentTimeMillis());
		int orientation = readExifRotation(filePath);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This bounds-only pass fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(filePath, opts);
		opts.inJustDecodeBounds = false;
		int sampledSize = opts.outHeight / loader.thumbHeight;
		// The sample divides the shorter source side by the matching thumbnail side; for 90 or 270
		// degrees the thumbnail width is used because the axes swap after rotation. Example: a
		// 4000x3000 photo at 0 degrees with a 96-pixel thumbnail height gives 3000/96 = 31, and
		// the decoder may round that down to a power of two.
		if (orientation != 0 && orientation != 180) {
			if (orientation == 90 || orientation == 270) {
				sampledSize = opts.outHeight / loader.thumbWidth;
			}
		} else {
			if (opts.outWidth > opts.outHeight) {
				sampledSize = opts.outHeight / loader.thumbHeight;
			} else {
				sampledSize = opts.outWidth / loader.thumbWidth;
			}
		}
		// A source smaller than the thumbnail gives 0, so the sample is raised to at least 1.
		opts.inSampleSize = sampledSize > 0 ? sampledSize : 1;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		if (bitmap == null) {
			return bitmap;
		}
		Bitmap targetBitmap = null;
		// After the full decode, outWidth and outHeight hold the sampled size. Example: a sample
		// of 16 on 4000x3000 gives about 250x187.
		int bmpWidth = opts.outWidth;
		int bmpHeight = opts.outHeight;
		Logger2.info("test", "bitmap width =" + bmpWidth + ",height =" + bmpHeight);
		if (bmpWidth > 0 && bmpHeight > 0) {
			Matrix matrix = new Matrix();
				matrix.setRotate(orientation);
			// The crop is centred. Example: 250x187 with a 96x96 thumbnail starts at (77, 45) and
			// is 96x96; a side smaller than the thumbnail is kept whole from offset 0.
			if (orientation == 0 || orientation == 180) {
				targetBitmap = Bitmap.createBitmap(bitmap,
						bmpWidth > loader.thumbWidth ? (bmpWidth - loader.thumbWidth) / 2 : 0,
						bmpHeight > loader.thumbHeight ? (bmpHeight - loader.thumbHeight) / 2 : 0,
						bmpWidth > loader.thumbWidth ? loader.thumbWidth : bmpWidth,
						bmpHeight > loader.thumbHeight ? loader.thumbHeight : bmpHeight,
						matrix, true);
			} else if (orientation == 90 || orientation == 270) {
				// For 90 and 270 degrees the crop box swaps thumbWidth and thumbHeight, so the
				// result has the thumbnail's shape once the matrix rotates it.
				targetBitmap = Bitmap.createBitmap(bitmap,
						bmpWidth > loader.thumbHeight ? (bmpWidth - loader.thumbHeight) / 2 : 0,
						bmpHeight > loader.thumbWidth ? (bmpHeight - loader.thumbWidth) / 2 : 0,
						bmpWidth > loader.thumbHeight ? loader.thumbHeight : bmpWidth,
						bmpHeight > loader.thumbWidth ? loader.thumbWidth : bmpHeight,
						matrix, true);
			}
		}
		return targetBitmap;	
	}
	
	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. A missing tag, any other
	 * orientation value, or an IOException while reading the file all give 0.
	 */
	private int readExifRotation(String filePath) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (exif == null) {
			return 0;
		}
         int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
         int rotation = 0;
         if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
             rotation = 90;
         } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
             rotation = 180;
         } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
             rotation = 270;
         }
             Logger2.info("photo", "orientation = " + rotation);
         return rotation;
	}
	
	/**
	 * Picks an inSampleSize from the bounds already stored in options. The shorter source side is
	 * divided by the matching requested side and rounded, and the value is then raised until the
	 * sampled pixel count is at most twice the requested area. Example: 4000x3000 against
	 * 1080x1920 rounds 3000/1920 to 2, and 12,000,000/4 = 3,000,000 is within the 4,147,200 cap,
	 * so the result is 2.
	 */
	public int calculateSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        Logger2.info("media_icon", "bitmap width =" + width + ",height=" + height);
        // If neither side is larger than the request, the sample stays at 1.
        if (height > reqHeight || width > reqWidth) {
        	if (width > height) {
        		inSampleSize = Math.round((float) height / (float) reqHeight);
        	} else {
        		inSampleSize = Math.round((float) width / (float) reqWidth);
        	}
            final float totalPixels = height * width;

            // Anything more than 2x the requested pixels we'll sample down
            // further.
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // If the rounding gave 0 (for example 1200x500 against 1080x1920), the float division
            // yields infinity, so the loop lifts the value to at least 1.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }
	
	/**
	 * Picks a decoder by MIME-type prefix. An empty path, an empty MIME type or any other type
	 * returns null.
	 */
	public Bitmap decodeByMimeType(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		String mimeType = FileUtil.getMimeType(context, new File(filePath));
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(mimeType)) {
			bitmap = null;
		} else if (mimeType.startsWith("application/vnd.android.package-archive")) {
			bitmap = decodeApkIcon(filePath);
		} else if (mimeType.startsWith("image")) {
			bitmap = decodeImage(filePath);
		} else if (mimeType.startsWith("video")) {
			bitmap = decodeVideoThumb(filePath);
		}
		return bitmap;
	}
	
	/**
	 * Decodes in two passes: bounds first, then pixels with the computed sample. An undecodable
	 * file leaves the bounds at -1, so the sample is 1 and the result is null.
	 */
	public synchronized Bitmap decodeSampled(String filePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        try {
        	return BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
        	System.gc();
        	return null;
        }
    }
	
	public void requestLoad() {
		if (handler == null) {
			handler = new Handler(getLooper(), this);
		}
		// The message code is not inspected; any message leads to a full processPending pass.
		handler.sendEmptyMessage(0);
	}

	public Bitmap decodeImage(String filePath) {
		Bitmap bitmap;
		if (TextUtils.isEmpty(filePath)) {
			bitmap = null;
		} else {
			bitmap = decodeRotatedImage(filePath);
			Logger2.info("photo", "targetDir is null bitmap is " + bitmap);
		}
		return bitmap;
	}
	
	public Bitmap decodeVideoThumb(String filePath) {
		// Takes the platform's video thumbnail, then centre-crops it to the thumbnail size with no
		// transform. Example: 512x384 with a 96x96 thumbnail starts at (208, 144).
		Bitmap videoBitmap = ThumbnailUtils.createVideoThumbnail(filePath, 1);
		if (videoBitmap == null) {
			return null;
		}
		Bitmap targetBitmap = null;
		int width = videoBitmap.getWidth();
		int height = videoBitmap.getHeight();
		targetBitmap = Bitmap.createBitmap(videoBitmap,
				width > loader.thumbWidth ? (width - loader.thumbWidth) / 2 : 0,
				height > loader.thumbHeight ? (height - loader.thumbHeight) / 2 : 0,
				width > loader.thumbWidth ? loader.thumbWidth : width,
				height > loader.thumbHeight ? loader.thumbHeight : height,
				null, true);
		return targetBitmap;
	}
	
	// Reads the icon of an APK file through the hidden PackageParser and AssetManager APIs.
	public Bitmap decodeApkIcon(String archiveFilePath) {
		if (archiveFilePath == null) {
			return null;
		}
		try {
			// Parses the APK through the reflected parser with default display metrics and flags
			// 0, then reads its applicationInfo to get the icon resource id.
			Class pkgParserClass = Class.forName("android.content.pm.PackageParser");
			Class[] parserTypes = new Class[]{ String.class };
			Constructor pkgParserCt = pkgParserClass.getConstructor(parserTypes);
			Object[] parserValues = new Object[]{ archiveFilePath };
			String apkFilePath = archiveFilePath;
			Object pkgParser = pkgParserCt.newInstance(parserValues);
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			Class[] methodTypes = new Class[]{ 
					File.class, String.class, DisplayMetrics.class, Integer.TYPE};
			Method pkgParser_parsePackageMtd = pkgParserClass.getDeclaredMethod("parsePackage", 
					methodTypes);
			Object[] methodValues = new Object[]{ 
					new File(apkFilePath), apkFilePath, metrics, Integer.valueOf(0)};
			Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser, methodValues);

			Field appInfoFld = pkgParserPkg.getClass().getDeclaredField("applicationInfo");
			ApplicationInfo info = (ApplicationInfo) appInfoFld.get(pkgParserPkg);
			
			// A fresh AssetManager with the APK's path added is wrapped in Resources that reuse
			// this context's display metrics and configuration, so the icon id resolves against
			// the APK's own resources.
			Class assetMagCls = Class.forName("android.content.res.AssetManager");
			Constructor assetMagCt = assetMagCls.getConstructor((Class[])null);
			Object assetMag = assetMagCt.newInstance((Object[])null);
			Class[] typeArgs = new Class[1];
			typeArgs[0] = String.class;
			Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", typeArgs);
			Object[] valueArgs = new Object[1];
			valueArgs[0] = apkFilePath;
			assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
			Resources res = context.getResources();
			typeArgs = new Class[3];
			typeArgs[0] = assetMag.getClass();
			typeArgs[1] = res.getDisplayMetrics().getClass();
			typeArgs[2] = res.getConfiguration().getClass();
			Constructor resCt = Resources.class.getConstructor(typeArgs);
			valueArgs = new Object[3];
			valueArgs[0] = assetMag;
			valueArgs[1] = res.getDisplayMetrics();
			valueArgs[2] = res.getConfiguration();
			res = (Resources)resCt.newInstance(valueArgs);
			// An icon id of 0 means there is no icon, and the method falls through to null.
			if (info.icon != 0) {
				ThumbCacheEntry iconCacheEntry = new ThumbCacheEntry();
				iconCacheEntry.index = 2;
				Bitmap b = null;
				try {
					// A drawable that is not a BitmapDrawable throws ClassCastException, which the
					// outer catch turns into null; an out-of-memory error also gives null.
					return ((BitmapDrawable) res.getDrawable(info.icon)).getBitmap();
				} catch(OutOfMemoryError e) {
					return b;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning true marks the message as handled.
		processPending();
		return true;
	}
}
