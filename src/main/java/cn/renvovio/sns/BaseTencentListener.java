/*
 * Subclasses override just onResult; onCancel and onError keep empty bodies to satisfy
 * IUiListener, so a cancel or an error produces no callback.
 */
package cn.renvovio.sns;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ登录回调的基础实现。
 * 登录完成时把结果交给 onResult，错误和取消不做处理。
 */
public class BaseTencentListener implements IUiListener{



	public void onCancel() {
	}

	@Override
	public void onComplete(Object result) {
		onResult(result);
	}

	public void onError(UiError e) {
	}

	/**
	 * 处理登录完成时返回的结果。
	 * 子类可以复写该方法对登录结果进行处理。
	 * @param result
	 */
	protected void onResult(Object result) {
	}
}
