/*
 * Saves an uploaded image into a hidden cache directory, opens a slide-viewing activity on the
 * first saved file, and holds the request open until that screen sets the servlet-context
 * attribute "can_slide" to true. The flag lives in the servlet context. It is set to false before
 * the upload and again after the wait, so each request waits for a fresh signal.
 */
package cn.quavilix.waiter;

import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.mortbay.fileop.PcFile2Phone;

public class Image extends BaseServlet {

    private static final long serialVersionUID = 1L;
    private static final String TAG = "Image";
    public static int SUCCESS = 1;
    public static int APK_USING = 603;

    public static final String IMAGE_CACHE_BASE_DIR_FILE = Utils.root_path + "/" + Utils.PARENT_PATH + "/.cache";

    static {
        // Runs once when the class loads, so the directory exists before any upload writes into
        // it.
        File dirFile = new File(IMAGE_CACHE_BASE_DIR_FILE);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        request.setCharacterEncoding("utf-8");
        response.setStatus(HttpServletResponse.SC_OK);

        // Cleared first so that a true value left by an earlier request cannot end this request's
        // wait at once.
        getServletContext().setAttribute("can_slide", false);

        PrintWriter out = response.getWriter();
        Logger.d(TAG, "---------Waiter.Image-------------");
        String filePathDir = IMAGE_CACHE_BASE_DIR_FILE;
        // A null result means the upload failed and the client gets "-1". Otherwise only the first
        // saved name is passed to the viewer.
        List<String> fileNames = PcFile2Phone.upload(filePathDir, request, false);
        if (fileNames != null) {
            //启动activity 去浏览
            Logger.d(TAG, "-@fileShortName---fileName=" + fileNames.get(0));
            Intent intent = new Intent("cn.renvovio.action.SLIDE_IMAGE");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("path", fileNames.get(0));
            androidContext.startActivity(intent);
            // 等待浏览页设置 can_slide 后才返回
            boolean can_slide;
            // Polls once a second with no timeout, so the request thread stays blocked until the
            // flag turns true.
            do {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt status and returns without writing a body.
                    Thread.currentThread().interrupt();
                    return;
                }
                can_slide = (Boolean) getServletContext().getAttribute("can_slide");
                Logger.d(TAG, "waiter image is waiting back! " + can_slide);
            } while (!can_slide);
            // Reset here so the next upload waits for its own signal. The reply "1" reports that
            // the viewer signalled back.
            getServletContext().setAttribute("can_slide", false);
            out.print("1");
            out.flush();
            Logger.d(TAG, "waiter image is back!");
        } else {
            out.print("-1");
            out.flush();
        }
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doPost(request, response);
    }


}
