package cn.renvovio.service;

import android.os.Binder;

public class GetApIpBinder extends Binder {


    final GetApIpService service;

    public GetApIpBinder(GetApIpService service){
        super();
        this.service = service;
    }
}
