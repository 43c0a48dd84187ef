/*
 * Tencent Weibo share-post callback; all of its behaviour comes from WeiboRequestLogger.
 */
package cn.renvovio.setname;

import cn.renvovio.sns.WeiboRequestLogger;

class TencentShareListener extends WeiboRequestLogger {
    final NameSetActivity activity;

    TencentShareListener(NameSetActivity activity) {
        this.activity = activity;
    }
}
