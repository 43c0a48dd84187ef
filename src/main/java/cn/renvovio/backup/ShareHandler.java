package cn.renvovio.backup;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.renvovio.R;

class ShareHandler extends Handler
{


    ShareHandler(ShareController controller)
    {
        super();
        owner = controller;
    }

    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        default:
            break;

        case 101:
            ShareController.showStatus(owner, owner.activity.getString(R.string.backup_calllog));
            break;

        case 102:
            ShareController.showStatus(owner, owner.activity.getString(R.string.backup_phonelog));
            break;

        case 103:
            ShareController.showStatus(owner, owner.activity.getString(R.string.backup_contacts));
            break;

        case 104:
            ShareController.showStatus(owner, owner.activity.getString(R.string.backup_groups));
            break;

        case 105:
            ShareController.showStatus(owner, owner.activity.getString(R.string.backup_photos));
            break;

        case 106:
            ShareController.showStatus(owner, owner.activity.getString(R.string.backup_events));
            break;

        case 107:
            ShareController.showStatus(owner, owner.activity.getString(R.string.backup_profile));
            break;

        case -1: 
            if(msg.obj instanceof String)
            {
                String host = (String)msg.obj;
                ShareController.showError(owner, host);
            }
            owner.dismissDialog();
            break;

        case 0:
            owner.dismissDialog();
            Toast.makeText(owner.activity, R.string.backup_done, Toast.LENGTH_LONG).show();
            break;
        }
    }

    final ShareController owner;
}
