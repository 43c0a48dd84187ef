package cn.renvovio.messenger;

import cn.renvovio.sns.WeiboRequestLogger;

/**
 * Adds only a reference to SplashShareThread; all behaviour comes from WeiboRequestLogger.
 */
class SnsTaskFirst extends WeiboRequestLogger {
	final SplashShareThread owner;

	SnsTaskFirst(SplashShareThread owner) {
		this.owner = owner;
	}
}
