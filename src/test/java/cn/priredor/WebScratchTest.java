package cn.priredor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import java.io.*;
import java.net.*;
import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.*;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.util.IO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mortbay.ijetty.deployer.AndroidWebAppDeployer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebScratchTest {
    static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:6789" + path).openConnection();
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        String body = in == null ? "" : IO.toString(in);
        return code + " " + c.getContentType() + " " + (body.length() > 400 ? body.substring(0, 400) : body);
    }
    static String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:6789" + path).openConnection();
        c.setDoOutput(true); c.getOutputStream().write(body.getBytes("utf-8"));
        return c.getResponseCode() + " " + IO.toString(c.getInputStream());
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File home = new File("/tmp/webhome");
        FileUtils.deleteDirectory(home);
        File webapps = new File(home, "webapps"); webapps.mkdirs();
        File etc = new File(home, "etc"); etc.mkdirs();
        IO.copy(app.getResources().openRawResource(cn.renvovio.messenger.R.raw.webdefault), new FileOutputStream(new File(etc, "webdefault.xml")));
        WebAppInstaller.install(getClass().getClassLoader().getResourceAsStream("hello.war"), "/", webapps, "root", false);
        Server server = new Server();
        SelectChannelConnector con = new SelectChannelConnector(); con.setPort(6789); server.addConnector(con);
        HandlerCollection hc = new HandlerCollection(); ContextHandlerCollection contexts = new ContextHandlerCollection();
        hc.setHandlers(new org.eclipse.jetty.server.Handler[]{contexts, new FallbackHandler()});
        server.setHandler(hc);
        AndroidWebAppDeployer d = new AndroidWebAppDeployer();
        d.setWebAppDir(webapps.getPath()); d.setDefaultsDescriptor(etc + "/webdefault.xml"); d.setContexts(contexts);
        d.setAttribute("org.mortbay.ijetty.contentResolver", app.getContentResolver());
        d.setAttribute("org.mortbay.ijetty.context", app);
        d.setConfigurationClasses(new String[]{"org.mortbay.ijetty.webapp.AndroidWebInfConfiguration", "org.eclipse.jetty.webapp.WebXmlConfiguration", "org.eclipse.jetty.webapp.JettyWebXmlConfiguration", "org.eclipse.jetty.webapp.TagLibConfiguration"});
        d.setAllowDuplicates(false);
        server.addBean(d);
        server.start();
        try {
            for (String p : new String[]{"/", "/icons/d.png", "/favicon.ico", "/nothing", "/waiter/stat", "/waiter/getSystemLanguage", "/waiter/pwdVerification?pwd=1234",
                    "/sdcard/dirlist?random=1", "/sdcard/dirlist?listtype=all&value=" + URLEncoder.encode(android.os.Environment.getExternalStorageDirectory().getPath(), "utf-8") + "&random=1",
                    "/images/dirlist", "/images/list?listtype=all&value=all&st=0", "/audio/dirlist", "/audio/list?listtype=music&value=allmusic&st=0",
                    "/video/dirlist", "/video/list?listtype=all&value=all&st=0", "/waiter/allAppInfo", "/waiter/CanSlide", "/waiter/progress", "/waiter/icon?icon=x",
                    "/waiter/name", "/waiter/currentStorageSpace?currentPath=/", "/sdcard/ftpurl", "/sdcard/filescan?scan=1", "/sdcard/filescan", "/5"}) {
                System.out.println("### " + p + " -> " + get(p));
            }
            System.out.println("### share -> " + post("/waiter/shareSomethingOnMessage", "[{\"a\":1}]"));
            System.out.println("### namecard -> " + post("/waiter/namecard", "no_contacts"));
            for (Intent i : shadowOf(app).getBroadcastIntents()) System.out.println("### broadcast " + i + " " + i.getExtras());
        } finally {
            server.stop();
        }
    }
}
