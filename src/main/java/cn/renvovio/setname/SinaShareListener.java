/*
 * Sina Weibo share-post callback; all of its behaviour comes from WeiboRequestLogger.
 */
package cn.renvovio.setname;

import cn.renvovio.sns.WeiboRequestLogger;

class SinaShareListener extends WeiboRequestLogger {
    final NameSetActivity activity;

    SinaShareListener(NameSetActivity activity) {
        this.activity = activity;
    }

}
