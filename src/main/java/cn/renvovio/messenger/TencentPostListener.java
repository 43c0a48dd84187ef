package cn.renvovio.messenger;

import cn.renvovio.sns.WeiboRequestLogger;

/**
 * Adds only a reference to SplashShareThread; all behaviour comes from WeiboRequestLogger.
 */
class TencentPostListener extends WeiboRequestLogger {
	final SplashShareThread owner;

	TencentPostListener(SplashShareThread owner) {
		this.owner = owner;
	}
}
