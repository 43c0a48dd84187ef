package cn.renvovio.backup;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;

import cn.renvovio.messenger.util.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

class CallLogImporter extends Thread
{

    public CallLogImporter(TextSender theSender, String callLogFilePath)
    {
        super();
        this.host = theSender;
        this.filePath = callLogFilePath;
    }

    public void importFromFile(String callLogFilePath)
    {
        JSONArray phonecallJson;
        File file = new File(callLogFilePath);
        if (!file.exists())
        {
            Logger2.info("call_import", (new StringBuilder("import file is not exists=")).append(callLogFilePath).toString());
            host.handler.sendEmptyMessage(303);
            return;
        }
        FileInputStream fis = null;
        try
        {
            file = new File(callLogFilePath);
            fis = new FileInputStream(file);
            int readnum;
            byte data[];
            String phonecallJsonString;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            for (data = (new byte[8192]); (readnum = fis.read(data)) != -1; bos.write(data, 0, readnum))
                ;
            phonecallJsonString = bos.toString();
            Logger2.info("call_import", (new StringBuilder("phonecallJsonString =  ")).append(phonecallJsonString.length()).toString());
            file.delete();
            phonecallJson = (JSONArray)JSONValue.parse(phonecallJsonString);
            Logger2.info("call_import", (new StringBuilder("json =  ")).append(phonecallJson).toString());
            fis.close();
        }
        catch (FileNotFoundException e)
        {
            if (fis != null)
                try
                {
                    fis.close();
                }
                catch (IOException ioex)
                {
                    ioex.printStackTrace();
                }
            Logger2.error("call_import", (new StringBuilder("FileNotFoundException ")).append(e).toString());
            host.handler.sendEmptyMessage(303);
            return;
        }
        catch (IOException e)
        {
            if (fis != null)
                try
                {
                    fis.close();
                }
                catch (IOException ioex)
                {
                    ioex.printStackTrace();
                }
            Logger2.error("call_import", (new StringBuilder("IOException ")).append(e).toString());
            host.handler.sendEmptyMessage(303);
            return;
        }
        if (phonecallJson == null || phonecallJson.size() <= 0)
        {
            Logger2.error("call_import", "phonecallJson is null ");
            host.handler.sendEmptyMessage(303);
            return;
        }
        int size = phonecallJson.size();
        ContentResolver cr = host.activity.getContentResolver();
        for (int i = 0; i < size; i++)
        {
            JSONObject o = (JSONObject)phonecallJson.get(i);
            String number = (String)o.get("ph");
            String date = (String)o.get("dT");
            String duration = (String)o.get("dur");
            String type = (String)o.get("tp");
            String numbertype = (String)o.get("nt");
            String numberlabel = (String)o.get("nl");
            String name = (String)o.get("nm");
            String new1 = (String)o.get("iN");
            // entries of call type "4" are not imported
            if ("4".equals(type))
                continue;
            ContentValues values = new ContentValues();
            values.put("number", number);
            values.put("type", type);
            values.put("duration", duration);
            values.put("date", date);
            values.put("numbertype", numbertype);
            values.put("numberlabel", numberlabel);
            values.put("name", name);
            values.put("new", new1);
            try
            {
                Uri uri = cr.insert(CallLog.Calls.CONTENT_URI, values);
                Logger2.info("call_import", (new StringBuilder("call log uri is =")).append(uri.toString()).toString());
            }
            catch (Exception e)
            {
                continue;
            }
            host.handler.sendMessage(host.handler.obtainMessage(301, size, i + 1));
        }
        host.handler.sendEmptyMessage(302);
    }

    public void run()
    {
        super.run();
        Looper.prepare();
        importFromFile(filePath);
    }

    final TextSender host;
    public String filePath;
}
