package cn.renvovio.backup;

import cn.renvovio.messenger.util.HttpHelper;

class NameCardSender extends Thread
{

    NameCardSender(ShareController controller, String host)
    {
        super();
        owner = controller;
        this.host = host;
    }

    public void run()
    {
        String namecard = "no_contacts";
        HttpHelper.post((new StringBuilder("http://")).append(host).append(":6789/waiter/namecard").toString(), namecard);
    }

    final ShareController owner;
    final String host;
}
