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
	 * 把 war 包流解压到 webappsDir/name。WebAppDeployer 按目录名部署（root 即 /），所以不用
	 * contextPath，也不写上下文配置（唯一的调用者传 createContextXml = false）
	 */
	public static void install(InputStream war, String contextPath, File webappsDir, String name, boolean createContextXml) {
		if (war == null) {
			Logger2.error("Jetty", "No war to install for " + name);
			return;
		}
		File webapp = new File(webappsDir, name);
		JarInputStream jin = null;
		try {
			jin = new JarInputStream(war);
			JarEntry entry;
			while ((entry = jin.getNextJarEntry()) != null) {
				File file = new File(webapp, entry.getName());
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
		} catch (IOException e) {
			Logger2.error("Jetty", "Error installing " + name + ": " + e);
		} finally {
			IO.close(jin);
		}
	}

	/**
	 * 删除已解压的 web 应用
	 */
	public static void clean(File webapp) {
		try {
			FileUtils.deleteDirectory(webapp);
		} catch (IOException e) {
			Logger2.error("Jetty", "Error cleaning " + webapp + ": " + e);
		}
	}
}
