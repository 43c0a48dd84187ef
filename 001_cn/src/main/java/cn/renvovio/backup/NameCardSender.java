package cn.renvovio.backup;

import cn.renvovio.messenger.util.HttpHelper;

class NameCardSender extends Thread
{

    NameCardSender(AppListAdapter appListAdapter, String theId)
    {
        super();
        owner = appListAdapter;
        host = theId;
    }

    public void run()
    {
        String namecard = "no_contacts";
        HttpHelper.post((new StringBuilder("http://")).append(host).append(":6789/waiter/namecard").toString(), namecard);
    }

    final AppListAdapter owner;
    final String host;
}
