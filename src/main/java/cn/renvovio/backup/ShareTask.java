package cn.renvovio.backup;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.renvovio.R;
import cn.renvovio.messenger.util.HttpHelper;
import cn.renvovio.messenger.util.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

class ShareTask extends Thread
{


    ShareTask(ShareController shareController, boolean shareCallLog, boolean sharePhoneLog, boolean shareContacts, boolean shareGroups, boolean sharePhotos, boolean shareEvents, boolean shareProfile, String host, String senderId)
    {
        super();
        controller = shareController;
        sendCallLog = shareCallLog;
        sendPhoneLog = sharePhoneLog;
        sendContacts = shareContacts;
        sendGroups = shareGroups;
        sendPhotos = sharePhotos;
        sendEvents = shareEvents;
        sendProfile = shareProfile;
        this.host = host;
        this.senderId = senderId;
    }

    public void run()
    {
        Looper.prepare();
        JSONArray jsonArray = new JSONArray();
        if(sendCallLog)
        {
            controller.handler.sendEmptyMessage(101);
            JSONObject callLog = controller.buildCallLog();
            if(callLog != null)
                jsonArray.put(callLog);
            else
                Toast.makeText(controller.activity, R.string.backup_calllog_empty, Toast.LENGTH_SHORT).show();
        }
        if(sendPhoneLog)
        {
            controller.handler.sendEmptyMessage(102);
            JSONObject phoneLog = controller.buildPhoneLog();
            if(phoneLog != null)
                jsonArray.put(phoneLog);
            else
                Toast.makeText(controller.activity, R.string.backup_phonelog_empty, Toast.LENGTH_SHORT).show();
        }
        if(sendContacts)
        {
            controller.handler.sendEmptyMessage(103);
            ShareController.addContacts(controller, jsonArray);
        }
        if(sendGroups)
        {
            controller.handler.sendEmptyMessage(104);
            ShareController.addGroups(controller, jsonArray);
        }
        if(sendPhotos)
        {
            controller.handler.sendEmptyMessage(105);
            controller.addPhotos(jsonArray);
        }
        if(sendEvents)
        {
            controller.handler.sendEmptyMessage(106);
            controller.addEvents(jsonArray);
        }
        if(sendProfile)
        {
            controller.handler.sendEmptyMessage(107);
            JSONObject profile = controller.buildProfile();
            if(profile != null)
                jsonArray.put(profile);
            else
                Toast.makeText(controller.activity, R.string.backup_profile_empty, Toast.LENGTH_SHORT).show();
        }
        if(jsonArray.length() == 0)
        {
            Message msg = controller.handler.obtainMessage();
            msg.obj = host;
            msg.what = -1;
            controller.handler.sendMessage(msg);
        } else
        {
            String json = jsonArray.toString();
            Intent share = new Intent("cn.renvovio.messenger.action.SHARED_DATA");
            share.putExtra("send_information", json);
            share.putExtra("send_to", (new StringBuilder(String.valueOf(senderId))).append(",").append(host).toString());
            controller.activity.sendBroadcast(share);
            Logger2.info("data_sync", (new StringBuilder("json is ")).append(json).toString());
            HttpHelper.post((new StringBuilder("http://")).append(host).append(":6789/waiter/shareSomethingOnMessage").toString(), json);
            controller.handler.sendEmptyMessage(0);
            Looper.loop();
        }
    }

    final ShareController controller;
    final boolean sendCallLog;
    final boolean sendPhoneLog;
    final boolean sendContacts;
    final boolean sendGroups;
    final boolean sendPhotos;
    final boolean sendEvents;
    final boolean sendProfile;
    final String host;
    final String senderId;
}
