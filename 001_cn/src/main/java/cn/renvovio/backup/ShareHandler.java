package cn.renvovio.backup;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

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
            ShareController.showStatus(owner, owner.activity.getString(0x7f0b0160));
            break;

        case 102:
            ShareController.showStatus(owner, owner.activity.getString(0x7f0b0161));
            break;

        case 103:
            ShareController.showStatus(owner, owner.activity.getString(0x7f0b0162));
            break;

        case 104:
            ShareController.showStatus(owner, owner.activity.getString(0x7f0b0163));
            break;

        case 105:
            ShareController.showStatus(owner, owner.activity.getString(0x7f0b0164));
            break;

        case 106:
            ShareController.showStatus(owner, owner.activity.getString(0x7f0b0165));
            break;

        case 107:
            ShareController.showStatus(owner, owner.activity.getString(0x7f0b0166));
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
            Toast.makeText(owner.activity, 0x7f0b0168, 1).show();
            break;
        }
    }

    final ShareController owner;
}
