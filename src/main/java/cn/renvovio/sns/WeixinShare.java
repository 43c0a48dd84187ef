/*
 * Sends content to WeChat through its open SDK, to a friend chat or to the timeline. The
 * constructor creates and registers the static api object and loads the share URL, so an instance
 * must exist before share is called, and each new instance replaces api. share checks that the
 * client is installed and supports the API, plus a minimum API level for the timeline, showing a
 * toast and returning otherwise. A bitmap is sent as an image; without one the timeline gets a web
 * page card with a logo thumbnail from compressThumb, and a chat gets plain text.
 */
package cn.renvovio.sns;

import cn.renvovio.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.ByteArrayOutputStream;

/**
 * 用于微信中分享到好友或朋友圈
 */
public class WeixinShare {
	private Context context;
	/**
	 * Static, so every instance shares it and each constructor call reassigns it; share reads it.
	 */
	public static IWXAPI api;

	/**
	 * Set from R.string.wx_share_url in the constructor; used as the web page link and appended to
	 * text messages.
	 */
	private String shareUrl = "";

	public WeixinShare(Context context) {
		this.context = context;
		// IWXAPI 是第三方app和微信通信的openApi接口
		api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", true);
		// 将该app注册到微信
		api.registerApp("YOUR_WEIXIN_APP_ID");
		shareUrl = this.context.getString(R.string.wx_share_url);
	}

	/**
	 * Appends the current millis to type, e.g. "img" at 12345 gives "img12345"; null gives "12345"
	 * alone. Two calls in the same millisecond get equal ids.
	 */
	private String buildTransactionId(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 从左上角裁出正方形并缩放为缩略图，返回PNG字节
	 */
	private static byte[] compressThumb(Bitmap thumbBmp,
			boolean needRecycle) {
		// RGB_565 keeps no alpha, so any source transparency is lost in the thumbnail.
		Bitmap bitmap = Bitmap.createBitmap(MM_HIRESOLUTION_THUMB_WIDTH,
				MM_HIRESOLUTION_THUMB_HEIGHT, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);

		int imageWidth = 0;
		int imageHeight = 0;

		// Uses the shorter side as the square edge cropped from the top-left; e.g. a 300x200
		// source gives the 200x200 region at (0,0), scaled to 80x80.
		if (thumbBmp.getHeight() > thumbBmp.getWidth()) {
			imageWidth = thumbBmp.getWidth();
			imageHeight = thumbBmp.getWidth();
		} else {
			imageWidth = thumbBmp.getHeight();
			imageHeight = thumbBmp.getHeight();
		}

		Rect rect = new Rect(0, 0, imageWidth, imageHeight);

		canvas.drawBitmap(thumbBmp, rect, new Rect(0, 0,
				MM_HIRESOLUTION_THUMB_WIDTH, MM_HIRESOLUTION_THUMB_HEIGHT),
				null);

		// needRecycle lets a caller keep a bitmap it still owns, as share does with the resource
		// logo by passing false.
		if (needRecycle) {
			thumbBmp.recycle();
		}

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);

		// The scratch bitmap is freed once its PNG bytes are in the stream.
		bitmap.recycle();

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			// 关闭 ByteArrayOutputStream 不会真正失败
		}

		return result;
	}

	/** 适配高分辨率缩略图的宽度 */
	private static final int MM_HIRESOLUTION_THUMB_WIDTH = 80;
	/** 适配高分辨率缩略图的高度 */
	private static final int MM_HIRESOLUTION_THUMB_HEIGHT = 80;

	public void share(boolean toTimeline, String text, Bitmap bmp) {
		// Each check returns after its toast, so nothing is sent unless all pass.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(context, R.string.client_unknown, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// 判断微信客户端是否支持 API
		if (!api.isWXAppSupportAPI()) {
			Toast.makeText(context, R.string.wx_api_not_supported,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (toTimeline) {
			// 微信版本过低时不支持发送到朋友圈
			if (api.getWXAppSupportAPI() < 0x21020001) {
				Toast.makeText(context, R.string.wx_not_support_timeline,
						Toast.LENGTH_SHORT).show();
				return;
			}

			WXMediaMessage msg;
			if (bmp != null) {
				WXImageObject imgObj = new WXImageObject(bmp);

				msg = new WXMediaMessage(imgObj);
				msg.mediaObject = imgObj;
			} else {
				// 没有图片时分享网页
				Resources res = context.getResources();
				// The cast requires wx_logo to resolve to a BitmapDrawable; any other drawable
				// type throws ClassCastException.
				Bitmap localB = ((BitmapDrawable) res
						.getDrawable(R.drawable.wx_logo)).getBitmap();
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = shareUrl;
				msg = new WXMediaMessage(webpage);
				msg.mediaObject = webpage;
				msg.title = text;
				msg.description = context.getString(R.string.shorturl_for_wx);
				// 生成网页分享的缩略图
				msg.thumbData = compressThumb(localB, false);
			}

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// transaction字段用于唯一标识一个请求
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// Targets the timeline; the chat branch below leaves scene unset.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			// 调用api接口发送数据到微信
			api.sendReq(req);
		} else {
			WXMediaMessage msg = new WXMediaMessage();
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			if (bmp != null) {
				// 微信发送图片格式
				WXImageObject imgObj = new WXImageObject(bmp);
				int w = bmp.getWidth();
				int h = bmp.getHeight();
				int mw;
				int mh;
				// Thumbnail size follows orientation only, not the exact ratio: landscape 100x50,
				// portrait 50x100, square 80x80; e.g. 640x480 becomes 100x50.
				if (w > h) {
					mw = 100;
					mh = 50;
				} else if (w < h) {
					mw = 50;
					mh = 100;
				} else {
					mw = 80;
					mh = 80;
				}
				msg.thumbData = Util.bmpToByteArray(
						Bitmap.createScaledBitmap(bmp, mw, mh, true), true);
				msg.mediaObject = imgObj;
				req.transaction = buildTransactionId("img");
			} else {
				// 微信发送文字格式
				WXTextObject text2 = new WXTextObject();
				text2.text = text;
				msg.mediaObject = text2;
				// The description holds text plus a space and shareUrl, while the text object
				// carries text alone.
				msg.description = text + " " + shareUrl;
				// Text messages get a bare millisecond id, while image messages are prefixed with
				// "img".
				req.transaction = buildTransactionId(null);
			}
			req.message = msg;
			// 调用api接口发送数据到微信
			api.sendReq(req);
		}
	}
}
