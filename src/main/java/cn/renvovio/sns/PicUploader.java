package cn.renvovio.sns;

import com.tencent.weibo.sdk.android.api.BaseAPI;
import com.tencent.weibo.sdk.android.model.AccountModel;

/**
 * 腾讯微博图片上传请求：用账号发出 BaseAPI 的请求（t/add_pic 等）
 */
class PicUploader extends BaseAPI
{

	PicUploader(AccountModel account)
	{
		super(account);
	}
}
