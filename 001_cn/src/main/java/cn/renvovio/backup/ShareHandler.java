package cn.renvovio.backup;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ShareHandler extends Handler
{


    ShareHandler(AppListAdapter appListAdapter)
    {
        super();
        owner = appListAdapter;
    }

    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        default:
            break;

        case 101:
            AppListAdapter.showStatus(owner, owner.activity.getString(0x7f0b0160));
            break;

        case 102:
            AppListAdapter.showStatus(owner, owner.activity.getString(0x7f0b0161));
            break;

        case 103:
            AppListAdapter.showStatus(owner, owner.activity.getString(0x7f0b0162));
            break;

        case 104:
            AppListAdapter.showStatus(owner, owner.activity.getString(0x7f0b0163));
            break;

        case 105:
            AppListAdapter.showStatus(owner, owner.activity.getString(0x7f0b0164));
            break;

        case 106:
            AppListAdapter.showStatus(owner, owner.activity.getString(0x7f0b0165));
            break;

        case 107:
            AppListAdapter.showStatus(owner, owner.activity.getString(0x7f0b0166));
            break;

        case -1: 
            if(msg.obj instanceof String)
            {
                String host = (String)msg.obj;
                AppListAdapter.showError(owner, host);
            }
            owner.dismissDialog();
            break;

        case 0:
            owner.dismissDialog();
            Toast.makeText(owner.activity, 0x7f0b0168, 1).show();
            break;
        }
    }

    final AppListAdapter owner;
}
