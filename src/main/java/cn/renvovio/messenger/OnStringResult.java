/*
 * Callback that delivers a single String result through onResult.
 */
package cn.renvovio.messenger;

/**
 * 字符串转换结果接口
 */
public interface OnStringResult {
	void onResult(String string);
}
