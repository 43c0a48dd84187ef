/*
 * Relays image-transfer progress. A request carrying "percent" stores the value in the servlet
 * context, opens the slide-viewing activity on the first step of a transfer, and broadcasts the
 * value. A request without it gets the stored value back, but only when the caller's address
 * equals the server's local address.
 */
package cn.quavilix.waiter;

import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 传输图片进度及 浏览位置
 */
public class ImageInfo extends BaseServlet {

    private static final long serialVersionUID = 1L;
    private static final String PARAM_PERCENT = "percent";
    /**
     * Shared by all requests to this servlet instance. True means the next percent value starts a
     * new transfer and should open the viewer.
     */
    private boolean awaitingFirstStep = true;

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setCharacterEncoding("utf-8");
        response.setContentType("application/json;charset=utf-8");
        response.setStatus(HttpServletResponse.SC_OK);
        PrintWriter out = response.getWriter();

        String information = request.getParameter(PARAM_PERCENT);
        Logger.d("waiter", "percent IS " + information);
        if (!TextUtils.isEmpty(information)) {
            // The value is stored even when it is "end", so a later local read returns "end".
            getServletContext().setAttribute("percent", information);
            if (awaitingFirstStep) {
                awaitingFirstStep = false;
                Intent intent = new Intent("cn.renvovio.action.SLIDE_IMAGE");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("percent", information);
                androidContext.startActivity(intent);
            }
            // "end" re-arms the flag only after this request has launched the viewer (if this was
            // the first step). The following transfer then opens the viewer again.
            if ("end".equals(information))
                awaitingFirstStep = true;
            Intent intent = new Intent("cn.priredor.action.STEP_PERCENT");
            intent.putExtra(PARAM_PERCENT, information);
            androidContext.sendBroadcast(intent);
        } else {
            String who = request.getRemoteAddr();
            String me = request.getLocalAddr();
            // Remote callers without a percent get an empty body. A local caller also gets an
            // empty body when nothing is stored yet.
            if (who.equals(me)) {
                String per = (String) getServletContext().getAttribute("percent");
                if (!TextUtils.isEmpty(per)) {
                    out.print(per);
                    out.flush();
                }
            }
        }

    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doPost(request, response);
    }

}
