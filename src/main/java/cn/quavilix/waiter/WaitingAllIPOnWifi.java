/*
 * Handles a GET carrying a client IP list and a status, normalizes both, and rebroadcasts them
 * inside the app as an intent for the UI, then answers the caller with 1.
 */
package cn.quavilix.waiter;

import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WaitingAllIPOnWifi extends BaseServlet{

  @Override
  public void doGet(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, IOException {
    resp.setCharacterEncoding("utf-8");
    resp.setContentType("text/html;charset=utf-8");
    resp.setStatus(HttpServletResponse.SC_OK);
    PrintWriter out = resp.getWriter();
    Logger.d("waiter", "-----------WaitingAllIPOnWifi------------------");
    String allclientIP = req.getParameter("allclientIP");
    String status = req.getParameter("status");
    Logger.d("waiter", "I am one client ,i am WaitingAllIPOnWifi , all_IP_On_AP_Group="+allclientIP);
    // A literal NULL in any letter case becomes an empty list, and comparing from the constant
    // side avoids a null dereference when the parameter is absent.
    if("NULL".equalsIgnoreCase(allclientIP)) allclientIP="";
    if(TextUtils.isEmpty(status)) status="";
    Logger.i("waiter", "----refer from MultiCastService----I sent Broadcast to UI----------------------->iplist="+allclientIP);
    Intent intent = new Intent("cn.renvovio.action.RECEIVE_FRIENDS_INFO");
    // Limiting the intent to this app's package keeps other apps from receiving the IP list.
    intent.setPackage(androidContext.getPackageName());
    intent.putExtra("CurrentIpList", allclientIP);
    intent.putExtra("status", status);
    androidContext.sendBroadcast(intent);
    out.print("1");
    out.flush();
    out.close();
  }
}
