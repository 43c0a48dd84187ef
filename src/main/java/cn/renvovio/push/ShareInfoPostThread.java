package cn.renvovio.push;

import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.HttpHelper;

class ShareInfoPostThread extends Thread {
    final PushAppService service;
    String url = "";
    String data = "";

    public ShareInfoPostThread(PushAppService service, String url, String data) {
        super();
        this.service = service;
        this.url = url;
        this.data = data;
    }


    @Override
    public void run() {
        String resonseData = HttpHelper.post(url, data);
        Logger2.info(PushAppService.logTag, "@getServerDatabyPost res= "+resonseData);

        Logger2.debug(PushAppService.logTag,"4-from response(1) , update db record status(no_push=1) "
                +"resonseData="+resonseData);
        Logger2.debug(PushAppService.logTag,"4-from response(1) , update db record status(no_push=1) "
                +"isRunning="+ PushAppService.running);
    }
}
