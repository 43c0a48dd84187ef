package cn.renvovio.backup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.WifiApUtil;
import cn.renvovio.setname.AppPrefs;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a friend's data request once the code matched: exports the chosen kinds with the
 * exporters of this package on a ShareTask, which sends the items to the friend, and shows each
 * stage in a progress dialog.
 */
public class ShareController
{

    final Activity activity;
    final Handler handler;
    private ProgressDialog progressDialog;

    public ShareController(Activity activity)
    {
        this.activity = activity;
        handler = new ShareHandler(this);
    }

    /**
     * The friend at friendIp asked for these kinds. Contacts, SMS and the call log have exporters
     * here; the other kinds are not part of a data share.
     */
    public void sendVerificationCode(String friendIp, String nickname, boolean contact, boolean sms, boolean app, boolean photos, boolean audios, boolean videos, boolean phonecall)
    {
        Logger2.info("data_sync", "share data with " + nickname + " at " + friendIp);
        // The friend's IP is also the id the sent rows are recorded under (first field of send_to).
        new ShareTask(this, phonecall, sms, contact, false, false, false, false, friendIp, friendIp).start();
    }

    /**
     * One item as the friend's history reads it, or null for an export that failed ("-1").
     */
    private JSONObject buildItem(String category, String path)
    {
        if (path == null || "-1".equals(path))
            return null;
        JSONObject item = new JSONObject();
        try
        {
            item.put("category", category);
            item.put("file_path", path);
            item.put("res_name", new File(path).getName());
            item.put("ip_addr", WifiApUtil.getIpAddress(activity));
            item.put("spirit_name", AppPrefs.getNickname(activity));
            item.put("imei", AppPrefs.getDeviceId(activity));
        }
        catch (JSONException e)
        {
            Logger2.error("data_sync", "item " + path + ": " + e);
            return null;
        }
        return item;
    }

    /**
     * Null when the log is empty: the file name ends in the entry count ("_0.call").
     */
    JSONObject buildCallLog()
    {
        String path = new CallLogExporter(activity).exportCallLog();
        if (path.endsWith("_0.call"))
        {
            new File(path).delete();
            return null;
        }
        return buildItem("phonecall", path);
    }

    JSONObject buildPhoneLog()
    {
        return buildItem("sms", new SmsManager(activity).exportMessages());
    }

    /**
     * There is no profile file to send.
     */
    JSONObject buildProfile()
    {
        return null;
    }

    static void addContacts(ShareController controller, JSONArray items)
    {
        JSONObject item = controller.buildItem("name_card", new ContactExporter(controller.activity).exportContacts());
        if (item != null)
            items.put(item);
    }

    /**
     * Groups travel in the contacts file (groupname of each contact).
     */
    static void addGroups(ShareController controller, JSONArray items)
    {
    }

    /**
     * Contact photos travel in the contacts file (icon of each contact).
     */
    void addPhotos(JSONArray items)
    {
    }

    /**
     * Events travel in the contacts file (event of each contact).
     */
    void addEvents(JSONArray items)
    {
    }

    static void showStatus(ShareController controller, String status)
    {
        if (controller.progressDialog == null)
        {
            controller.progressDialog = new ProgressDialog(controller.activity);
            controller.progressDialog.setCancelable(false);
        }
        controller.progressDialog.setMessage(status);
        if (!controller.progressDialog.isShowing() && !controller.activity.isFinishing())
            controller.progressDialog.show();
    }

    /**
     * Nothing could be exported: tells the friend, whose request then ends.
     */
    static void showError(ShareController controller, String host)
    {
        new NameCardSender(controller, host).start();
    }

    void dismissDialog()
    {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
