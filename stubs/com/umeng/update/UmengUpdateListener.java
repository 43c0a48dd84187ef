// Stand-in for the Umeng update SDK's listener (com.umeng.update.UmengUpdateListener), which no
// registry serves. Status 0 = an update exists, 1 = no update, 2 = no Wi-Fi, 3 = timeout.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse response);
}
