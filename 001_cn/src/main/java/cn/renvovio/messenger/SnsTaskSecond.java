package cn.renvovio.messenger;

import cn.renvovio.sns.WeiboRequestLogger;

/**
 * Adds only a reference to SplashShareThread; all behaviour comes from WeiboRequestLogger.
 */
class SnsTaskSecond extends WeiboRequestLogger {
	final SplashShareThread owner;

	SnsTaskSecond(SplashShareThread owner) {
		this.owner = owner;
	}
}
