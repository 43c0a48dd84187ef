package cn.renvovio.messenger;

import cn.renvovio.sns.WeiboRequestLogger;

/**
 * Adds only a reference to SplashShareThread; all behaviour comes from WeiboRequestLogger.
 */
class SinaPostListener extends WeiboRequestLogger {
	final SplashShareThread owner;

	SinaPostListener(SplashShareThread owner) {
		this.owner = owner;
	}
}
