package cn.renvovio.push;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.renvovio.provider.HistoryContract;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.HttpHelper;

class ShareInfoPostThread extends Thread {
    final PushAppService service;
    String url = "";
    String data = "";
    final String recordIds;

    public ShareInfoPostThread(PushAppService service, String url, String data, String recordIds) {
        super();
        this.service = service;
        this.url = url;
        this.data = data;
        this.recordIds = recordIds;
    }


    @Override
    public void run() {
        String resonseData = HttpHelper.post(url, data);
        Logger2.info(PushAppService.logTag, "@getServerDatabyPost res= "+resonseData);
        // a failed post (null) leaves the records unmarked, so the next start sends them again
        if (resonseData != null && !TextUtils.isEmpty(recordIds)) {//非空校验
            ContentValues cv = new ContentValues();
            cv.put("n4_t1", 1);
            // recordIds ->json-record's id
            service.getContentResolver().update(HistoryContract.CONTENT_URI, cv,
                    "_id in (" + recordIds + "0)", null);
        }

        Logger2.debug(PushAppService.logTag,"4-from response(1) , update db record status(no_push=1) "
                +"resonseData="+resonseData);
        Logger2.debug(PushAppService.logTag,"4-from response(1) , update db record status(no_push=1) "
                +"isRunning="+ PushAppService.running);
    }
}
