/*
 * Serves the file or directory named by the "fileurl" parameter as a download, zipping a directory
 * to a sibling ".zip" first. Progress is published through a Set of JSONObjects stored in the
 * ServletContext attribute "send_info". Each request adds its own entry and then updates it in
 * place during the copy: a percent and a KB/S speed roughly every 0.8 s, "100" at the end, and
 * send_ex "101" on failure. Once a transfer completes, needDel and the directory case decide
 * whether the sent file is deleted.
 */
package cn.quavilix.waiter;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.util.IO;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadSharedFile extends BaseServlet {
    private static final long serialVersionUID = 1L;
    /**
     * Chunk size for each read and for each step of the progress loop.
     */
    private final static int bufferedSize = 64 * 1024;

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setCharacterEncoding("utf-8");
        response.setContentType("application/OCTET-STREAM;charset=utf-8");
        response.setStatus(HttpServletResponse.SC_OK);
        Logger.d("waiter", "------DownloadSharedFile---------" + System.currentTimeMillis());
        String filePathName = request.getParameter("fileurl");//分享文件路径
        Logger.d("waiter", "filePathName=" + filePathName);
        //获取下载文件的IP
        String remote_ip = request.getRemoteAddr();
        Logger.d("waiter", "download file remote ip =" + remote_ip);
        //获取ServletContext
        ServletContext servletContext = getServletContext();
        // The entry starts at progress "0" and "0KB/S", so readers of send_info see the transfer
        // before any bytes are sent.
        JSONObject json = new JSONObject();
        setArrJson(json, remote_ip, filePathName, "0", "0KB/S");
        // Locking the shared context serializes the read, create and store of the send_info set
        // among concurrent requests.
        synchronized (servletContext) {
            Object send_info = servletContext.getAttribute("send_info");
            Set<JSONObject> array = null;
            if (send_info != null) {
                // An existing Set is extended in place; a missing attribute gets a new HashSet
                // holding this entry.
                if (send_info instanceof Set) {
                    array = (Set<JSONObject>) send_info;
                    array.add(json);
                }
            } else {
                array = new HashSet<JSONObject>();
                array.add(json);
            }
            servletContext.setAttribute("send_info", array);
        }
        File downfile = new File(filePathName);
        if (downfile.exists() && downfile.length() > 0) {
            File file = null;
            // A directory is zipped to its path plus ".zip", e.g. /sdcard/photos becomes
            // /sdcard/photos.zip. Any older file with that name is removed first, and the zip is
            // deleted after a complete send.
            if (downfile.isDirectory()) {
                try {
                    String target = downfile.getPath() + ".zip";
                    file = new File(target);
                    if (file.exists())
                        file.delete();
                    ZipUtils.zip(downfile, target);
                } catch (Exception ex) {
                    Logger.e("EX", "DIR ZIP EX = " + ex);
                    response.setContentType("application/json;charset=utf-8");
                    PrintWriter out = response.getWriter();
                    out.print("-1");
                    out.flush();
                    setArrExceptionJson(json, "101");
                    return;
                }
            }
            if (downfile.isFile())
                file = downfile;
            response.addHeader("Content-Disposition", "attachment;filename=\"" + URLEncoder.encode(file.getName(), "utf-8") + "\"");
            response.addHeader("Content-Length", String.valueOf(file.length()));
            OutputStream os = new BufferedOutputStream(response.getOutputStream());

            InputStream is = new BufferedInputStream(new FileInputStream(file));

            int byteCount = 0;
            long startTime = System.currentTimeMillis();
            //下载速度和下载进度相关
            byte[] buffer = new byte[bufferedSize];
            // finishByte counts the bytes sent so far; megaBytes holds finishByte at the last
            // update, so their difference is the bytes sent in the current interval.
            long finishByte = 0L, megaBytes = 0L;
            long total = file.length();
            try {
                while ((byteCount = is.read(buffer, 0, bufferedSize)) >= 0) {
                    os.write(buffer, 0, byteCount);
                    Logger.d("waiter", "send file step , byteCount=" + byteCount);
                    finishByte += (long) byteCount;
                    long currentTime = System.currentTimeMillis();
                    long intervalTime = currentTime - startTime;
                    // Example: 2,048,000 bytes in 1000 ms gives 2,048,000/1024/1.0 = 2000 KB/S.
                    // For progress, 5,000,000 of 20,000,000 bytes gives 100*5,000,000/20,000,000 =
                    // 25. Multiplying by 100 before dividing keeps the integer percent from
                    // truncating to 0.
                    if (intervalTime >= 800) { // 每0.8秒计算一次
                        int speed = (int) ((finishByte - megaBytes) / 1024.0 / (intervalTime / 1000.0));//k/s
                        megaBytes = finishByte;
                        setArrJson(json, remote_ip, filePathName, String.valueOf((int) (100L * finishByte / total)), speed + "KB/S");
                        startTime = currentTime;
                    }
                }
            } catch (IOException ex) {
                Logger.e("waiter", "IOException is " + ex);
                setArrExceptionJson(json, "101");
                return;
            } finally {
                IO.close(os);
                IO.close(is);
            }
            setArrJson(json, remote_ip, filePathName, "100", "0KB/S");
            Logger.d("waiter", "send one-file-ok, file.getName()=" + file.getName());
            // Deletes the generated zip for a directory, and plain files whose names end in
            // .contact, .csv or ").txt".
            if (needDel(file) || downfile.isDirectory())
                file.delete();
        } else {
            response.setContentType("application/json;charset=utf-8");
            PrintWriter out = response.getWriter();
            Logger.d("waiter", "NO_FILEORDIR_EXISTS or file length is 0");
            out.print("-1");
            out.flush();
            setArrExceptionJson(json, "101");
        }
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doPost(request, response);
    }

    /**
     * Updates the shared entry in place. A null or empty argument leaves that field's previous
     * value unchanged, and a JSONException is ignored.
     */
    private void setArrJson(JSONObject object, String remote_ip, String send_file, String send_pro, String send_speed) {
        try {
            if (!(TextUtils.isEmpty(remote_ip)))
                object.put("remote_ip", remote_ip);
            if (!(TextUtils.isEmpty(send_file)))
                object.put("send_file", send_file);
            if (!(TextUtils.isEmpty(send_pro)))
                object.put("send_pro", send_pro);
            if (!(TextUtils.isEmpty(send_speed)))
                object.put("send_speed", send_speed);
        } catch (JSONException e) {
        }
    }

    private void setArrExceptionJson(JSONObject object, String exception_info) {
        try {
            if (!(TextUtils.isEmpty(exception_info)))
                object.put("send_ex", exception_info);
        } catch (JSONException e) {
        }
    }

    /**
     * Matches by name suffix only: "list(1).txt" returns true, while "list.txt" returns false.
     */
    private boolean needDel(File file) {
        String fileName = file.getName();
        if (TextUtils.isEmpty(fileName))
            return false;
        if (fileName.endsWith(".contact"))
            return true;
        if (fileName.endsWith(".csv"))
            return true;
        if (fileName.endsWith(").txt"))
            return true;
        return false;

    }
}
