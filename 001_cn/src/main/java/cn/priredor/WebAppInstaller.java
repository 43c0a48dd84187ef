package cn.priredor;

import cn.renvovio.messenger.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.util.IO;

/**
 * 安装、清除 webapps 目录下的 web 应用
 */
public class WebAppInstaller {

	/**
	 * 把 war 包流解压到 webappsDir/name；createContextXml 为 true 时另在 contexts 目录写一份上下文配置
	 */
	public static void install(InputStream war, String contextPath, File webappsDir, String name, boolean createContextXml) {
		if (war == null) {
			Logger2.error("Jetty", "No war to install for " + name);
			return;
		}
		File webapp = new File(webappsDir, name);
		try {
			JarInputStream jin = new JarInputStream(war);
			JarEntry entry;
			while ((entry = jin.getNextJarEntry()) != null) {
				File file = new File(webapp, entry.getName());
				// 不解压到应用目录以外
				if (!file.getCanonicalPath().startsWith(webapp.getCanonicalPath())) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					try {
						IO.copy(jin, out);
					} finally {
						out.close();
					}
				}
			}
			if (createContextXml) {
				File xml = new File(new File(webappsDir.getParentFile(), "contexts"), name + ".xml");
				String config = "<?xml version=\"1.0\"?>\n"
						+ "<!DOCTYPE Configure PUBLIC \"-//Jetty//Configure//EN\" \"http://www.eclipse.org/jetty/configure.dtd\">\n"
						+ "<Configure class=\"org.eclipse.jetty.webapp.WebAppContext\">\n"
						+ "  <Set name=\"contextPath\">" + contextPath + "</Set>\n"
						+ "  <Set name=\"war\">" + webapp.getAbsolutePath() + "</Set>\n"
						+ "</Configure>\n";
				FileUtils.writeStringToFile(xml, config, "utf-8");
			}
		} catch (IOException e) {
			Logger2.error("Jetty", "Error installing " + name + ": " + e);
		}
	}

	/**
	 * 删除已解压的 web 应用及其上下文配置
	 */
	public static void clean(File webapp) {
		try {
			FileUtils.deleteDirectory(webapp);
			File xml = new File(new File(webapp.getParentFile().getParentFile(), "contexts"), webapp.getName() + ".xml");
			if (xml.exists()) {
				xml.delete();
			}
		} catch (IOException e) {
			Logger2.error("Jetty", "Error cleaning " + webapp + ": " + e);
		}
	}
}
