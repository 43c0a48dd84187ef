/*
 * Sets up the files a local web server needs, on a background thread, and reports progress to the
 * splash screen. It creates the home directory and its tmp, webapps, etc and contexts
 * subdirectories. It copies three raw resources into etc when they are missing or an update is
 * forced. It installs the bundled hello.war as the root webapp when that folder is absent or
 * empty. Finally it copies the databases. Progress goes to the handler as arg1 values of 10, 88
 * and 100, in that order.
 */
package cn.renvovio.messenger;

import android.os.Handler;
import android.os.Message;

import cn.priredor.WebAppInstaller;
import cn.renvovio.messenger.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jetty.util.IO;

/**
 * 初始化启动守候后台服务线程
 */
class WebAppInitThread extends Thread {

    final SplashActivity activity;
    private Handler handler;

    /**
     * The handler receives every progress message, so it must not be null.
     */
    public WebAppInitThread(SplashActivity activity2, Handler handler2) {
        activity = activity2;
        handler = handler2;
    }

    /**
     * Posts the value in arg1 of a message obtained from the handler, so the handler processes it
     * on its own looper thread rather than on this one.
     */
    public void sendProgress(int progress) {
        Message message = handler.obtainMessage();
        message.arg1 = progress;
        handler.sendMessage(message);
    }

    @Override
    public void run() {
        // The update flag starts from the activity. The marker file below can turn it on but never
        // off.
        boolean hasUpdated = activity.isUpdateNeeded();
        File homedir = SplashActivity.HOME_DIR;
        boolean tag = false;
        // 主目录检查
        if (!homedir.exists()) {
            // On the first run the home directory is created, and the ".update" marker is not
            // looked for because the directory did not exist.
            tag = homedir.mkdirs();
            Logger2.debug("splash", "Made " + SplashActivity.HOME_DIR + ": "
                    + tag);
        } else {
            Logger2.debug("splash", SplashActivity.HOME_DIR + " exists");
            // While a ".update" file exists in the home directory, every run counts as an update,
            // so the etc files are rewritten and the webapp is reinstalled.
            File file = new File(homedir, ".update");
            if (file.exists()) {
                Logger2.debug("splash", "Always Update tag found " + file);
                hasUpdated = true;
            }
        }
        sendProgress(10);
        // 临时目录检查
        File f = new File(homedir, "tmp");
        if (!f.exists()) {
            tag = f.mkdirs();
            Logger2.debug("splash", "Made " + f + ": " + tag);
        } else {
            Logger2.debug("splash", f + " exists");
        }
        // Web应用目录检查
        File webapps = new File(homedir, "webapps");
        if (!webapps.exists()) {
            tag = webapps.mkdirs();
            Logger2.debug("splash", "Made " + webapps + ": " + tag);
        } else {
            Logger2.debug("splash", webapps + " exists");
        }
        // 配置目录文件
        File etc = new File(homedir, "etc");
        if (!etc.exists()) {
            tag = etc.mkdirs();
            Logger2.debug("splash", "Made " + etc + ": " + tag);
        } else {
            Logger2.debug("splash", etc + " exists");
        }
        // 默认Web应用文件
        File wd = new File(etc, "webdefault.xml");
        // Each of the three etc files is copied when it is missing or an update is flagged.
        // Try-with-resources closes both streams even if the copy fails.
        if (!wd.exists() || hasUpdated) {
            try (InputStream in = activity.getResources().openRawResource(
                        R.raw.webdefault); FileOutputStream out = new FileOutputStream(wd)) {
                IO.copy(in, out);
                Logger2.debug("splash", "Loaded webdefault.xml");
            } catch (Exception x) {
                Logger2.error("splash", "Error loading webdefault.xml" + x);
            }
        }
        // 授权配置
        File rp = new File(etc, "realm.properties");
        if (!rp.exists() || hasUpdated) {
            try (InputStream in = activity.getResources().openRawResource(
                        R.raw.realm); FileOutputStream out = new FileOutputStream(rp)) {
                IO.copy(in, out);
                Logger2.debug("splash", "Loaded realm.properties");
            } catch (Exception x) {
                Logger2.error("splash", "Error loading realm.properties" + x);
            }
        }
        // 安全密钥
        File ks = new File(etc, "keystore");
        if (!ks.exists() || hasUpdated) {
            try (InputStream in = activity.getResources().openRawResource(
                        R.raw.keystore); FileOutputStream out = new FileOutputStream(ks)) {
                IO.copy(in, out);
                Logger2.debug("splash", "Loaded keystore");
            } catch (Exception x) {
                Logger2.error("splash", "Error loading keystore" + x);
            }
        }
        // 文件目录上下文
        File ctxtd = new File(homedir, "contexts");
        if (!ctxtd.exists()) {
            tag = ctxtd.mkdirs();
            Logger2.debug("splash", "Made " + ctxtd + ": " + tag);
        } else {
            Logger2.debug("splash", ctxtd + " exists");
        }
        // Directory and config setup is finished at this point. The webapp install and the
        // database copy remain.
        sendProgress(88);
        // Each name in this array is a webapp to check. The only entry is "hello".
        String[] contextsStart = new String[]{"hello"};
        for (String app : contextsStart) {
            // hello is installed as root (see below), so that is the folder to check and clean.
            File x = new File(webapps, "hello".equalsIgnoreCase(app) ? "root" : app);

            // On update the folder is cleaned first, so the check below sees it as missing or
            // empty and reinstalls it.
            if (hasUpdated) {
                WebAppInstaller.clean(x);
                Logger2.debug("splash", "----Cleaned <" + app
                        + "> webapp for update");
            }
            boolean exists = x.exists();
            // File.list returns null when the path is not a directory or cannot be read. That case
            // is treated the same as an empty folder.
            String[] dl = x.list();

            if (!exists || dl == null || 0 == dl.length) {
                String archivename = app.trim() + ".war";
                // The war is loaded as a classpath resource named after the app.
                // getResourceAsStream returns null if it is not found.
                InputStream is = activity.getClassLoader()
                        .getResourceAsStream(archivename);
                // The context path is the app name with a leading slash. For "hello" it is
                // replaced with "/" and the folder name with "root".
                String context = "/" + app.trim();
                String realname = app.trim();
                if ("hello".equalsIgnoreCase(app)) {
                    realname = "root";
                    Logger2.info("splash", "webappsDir=" + webapps + ",webAppName=" + realname);
                    context = "/";
                }
                WebAppInstaller.install(is, context, webapps, realname,
                        false);
                Logger2.debug("splash", "Loaded <" + app
                        + "> webapp");
                // The stream is closed here after install returns. A failure to close is only
                // printed.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // copy databases
        activity.copyDatabase();
        // Sent last, after copyDatabase has returned, so 100 means every step has run.
        sendProgress(100);
    }

}
