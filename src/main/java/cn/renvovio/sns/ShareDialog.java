/*
 * Shows an editable share text with a preview image and posts it to the chosen platform. onCreate
 * wires the views, loads the stored Sina token into the static WeiboApi.accessToken and creates
 * the Tencent API object. It then picks the default text and image: a random remote picture when
 * neither a path nor a bitmap was given, otherwise the caller's image. share reads the edited text
 * and routes by ShareType and isUrlImage to the Sina or Tencent call, so it must run after
 * onCreate.
 */
package cn.renvovio.sns;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renvovio.messenger.R;
import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.view.PhotoOnSdcardLoader;

import com.weibo.sdk.android.util.AccessTokenKeeper;

public class ShareDialog extends Dialog {

	private PhotoOnSdcardLoader imageLoader;
	private EditText contentEditText;
	private ImageView previewImage;
	private TextView titleView;
	private ImageView backButton;
	private TextView countView;
	private Button sendButton;
	/**
	 * Limit that updateCounter subtracts the current text length from.
	 */
	private int maxLength = 140;
	/**
	 * True when imageUrl holds a remote picture address, false when it holds a local path; both
	 * send methods branch on it.
	 */
	private boolean isUrlImage = false;
	private String imageUrl = "";
	private String content = "";
	private QqWeiboApi tencentShare = null;
	private Bitmap bitmap;
	private Activity activity;
	ShareType shareType;
	Context context;
	Dialog progressDialog;
	private String imagePath;
	public ShareDialog(Activity activity, Context ctx, int theme,
			ShareType share, Bitmap bitmap, String imagePath) {
		super(ctx, theme);
		this.context = ctx;
		this.activity = activity;
		this.shareType = share;
		this.bitmap = bitmap;
		this.imagePath = imagePath;

	}

	// 随机取 name0 到 name9 中的一条字符串资源
	private String getStringByName(String name) {
		// Math.random() is below 1, so randomID is 0 to 9; for name "sns_invite_y" and randomID 3
		// the resource looked up is sns_invite_y3.
		int randomID = (int) (Math.random() * 10);
		int idtemp = CommonUtils.getResourceId(context, "string", name
				+ randomID);
		return context.getString(idtemp);

	}

	final  void runOnUi() {

		// 向界面发起更新请求。Android的界面只允许在主线程内更新，在工作线程内更新就会抛出异常。

		SharedToastRunnable run = new SharedToastRunnable(this);
		// 排除在用户想要退出的时候更新界面
		if (!activity.isFinishing()) {
			activity.runOnUiThread(run);
		}

	}

	void share(ShareType share) {

		content = "" + contentEditText.getText();
		if (TextUtils.isEmpty(content)) {
			// An empty box falls back to a fixed default text, so the post is never blank.
			content = "手机互传就用飞递...";
		}

		Logger2.info("Tsocial", "share=" + share + "---isURLImage="
				+ isUrlImage + "--imageFile=" + imageUrl);
		if (share == ShareType.QQZONE) {

			

		}
		if (share == ShareType.SINA) {
			shareToSina(content, imageUrl);
		}
		if (share == ShareType.TENCENT) {

			shareToTencent(content, imageUrl);

		}

		
	}

	private void shareToSina(String content, String imgUrl) {
		WeiboApi weiboApi = new WeiboApi();

		// The suffix is part of the posted text but not of the on-screen count, which only
		// measures the edit box.
		content = content + " (来自@飞递)";
		
		
		
		// Relies on onCreate having loaded the token into the shared static field.
		String accessToken=WeiboApi.accessToken.getToken();
		Logger2.info("Tsocial", "--imgUrl=" + imgUrl+"----content="+content+"--accessToken---"+accessToken);
		// A remote address goes to the URL upload call and a local path to the file upload call,
		// each with a listener that holds this dialog.
		if (isUrlImage) {
			weiboApi.postStatusWithUrl(content, accessToken, imgUrl,
					new SinaUrlStatusListener(this));
		} else {
			weiboApi.postStatusWithPic(content, accessToken, imgUrl,
					new SinaPicStatusListener(this));
		}

	}

	private String buildTitle(ShareType share) {
		String title = context.getString(R.string.share_title_prefix);

		// 设置标题
		if (share== ShareType.QQZONE) {
			title += context.getString(R.string.qqzone);
		} else if (share == ShareType.SINA) {
			title += context.getString(R.string.sina_weibo);
		} else if (share == ShareType.TENCENT) {
			title += context.getString(R.string.tencent_weibo);
		}

		return title;
	}

	final  void updateCounter() {
		int count;
		// For example, 150 characters give -10, shown in red; because the test is count > 0, the
		// red colour already appears at exactly 0.
		count = maxLength - contentEditText.length();
		countView.setText(String.valueOf(count));
		countView.setTextColor(count > 0 ? 0xFFCFCFCF : 0xFFFF0000);
	}

	@Override
	public void dismiss() {
		// imageLoader and progressDialog are created in onCreate, so both can still be null if the
		// dialog is dismissed before it was ever created.
		super.dismiss();
		if (imageLoader != null) {
			imageLoader.shutdown();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			
		}
	}

	private void shareToTencent(String content, String imgUrl) {

		Logger2.info(
				"Tsocial",
				"ashareToTencent = content=" + content + "---image-=" + imgUrl
						+ "---bitmap=" + bitmap);
		// A remote image is posted by address; a local image goes through the installed client
		// when the package check finds it, otherwise through an HTTP uploader whose callback holds
		// this dialog.
		if (isUrlImage) {

			tencentShare.publishPicUrl(content, imgUrl, new TencentPicUrlListener(
					this));
		} else {

			boolean tencentClientExist = CommonUtils
					.isPackageInstalled(context, "com.tencent.WBlog");

			if (tencentClientExist) {
				tencentShare.publishPicture(content, bitmap, imgUrl,
						new TencentPictureListener(this));
			} else {
				tencentShare.publishPicWithUploader(content, bitmap, imgUrl,
						new DialogHttpCallback(this));
			}

		}

	}

	/**
	 * Left empty so that the back key does not close the dialog.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_dialog_main);

		progressDialog = new ProgressDialog(context);
		((ProgressDialog) progressDialog).setMessage("正在发送...");
		backButton = (ImageView) this.findViewById(R.id.back);
		contentEditText = (EditText) this.findViewById(R.id.content);
		// The watcher is attached before the setText calls below, so the initial texts also pass
		// through it.
		contentEditText.addTextChangedListener(new TextCounterWatcher(this));
		countView = (TextView) this.findViewById(R.id.app_multi_word_count);
		titleView = (TextView) this.findViewById(R.id.title);
		previewImage = (ImageView) this.findViewById(R.id.preview_image);
		sendButton = (Button) this.findViewById(R.id.send);

		backButton.setOnClickListener(new DismissClickListener(this));


		// 预览图像
		if (imageLoader == null) {
			imageLoader = new PhotoOnSdcardLoader(context,
					R.drawable.ic_empty_photo, 2);
		}

		sendButton.setOnClickListener(new LoadingClickListener(this));

		// Loads the saved Sina token into the shared static field that shareToSina reads.
		WeiboApi.accessToken = AccessTokenKeeper.readAccessToken(context);
		tencentShare = new QqWeiboApi(context);


			titleView.setText(buildTitle(shareType));

			// 设置分享内容
			if (shareType==ShareType.QQZONE) {
				content = context.getString(R.string.sns_share_app_content)
						+ context.getString(R.string.sns_invite_e);
				contentEditText.setText(content);
			} else {
				content = getStringByName("sns_invite_y");
				contentEditText.setText(content);
			}

			// 如果没有传入imageFile分享图片
			if (TextUtils.isEmpty(imagePath) && bitmap == null) {
				// Only SINA and TENCENT get a random remote picture with index 0 to 9; for QQZONE,
				// imageUrl stays empty while isUrlImage still becomes true.
				if (shareType == ShareType.SINA) {
					imageUrl = "http://www.app-files.example/push/t_wb_"
							+ (int) (Math.random() * 10) + ".png";
				} else if (shareType == ShareType.TENCENT) {
					imageUrl = "http://www.app-files.example/push/t_tx_"
							+ (int) (Math.random() * 10) + ".png";
				}
				previewImage.setImageResource(2130837504);
				isUrlImage = true;

			} else {
				// With an image supplied, the invite text chosen above is replaced by a random
				// image-share text.
				content = getStringByName("img_share_s");

				// When only a bitmap was passed, imagePath is empty, so imageUrl is empty and only
				// the Tencent paths use the bitmap itself.
				imageUrl = imagePath;
				if (!TextUtils.isEmpty(imagePath)) {
					imageLoader.display(previewImage, imagePath);
				}
				contentEditText.setText(content);
				isUrlImage = false;
			}

		

		// Sets the remaining-count display for whichever text was placed in the box.
		updateCounter();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
