/*
 * Packs a file or directory tree into a zip archive, unpacks an archive into a directory, and
 * tests whether a file opens as a zip. The recursive private zip names entries by their path
 * relative to the root, and the public zip owns its output stream. unZip recreates directories,
 * copies each entry in BUFFER-sized chunks, and stores in the shared static myFileName the last
 * entry path containing index.html or default.html. The public methods report IOExceptions as
 * false rather than throwing.
 */
package cn.quavilix.waiter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 解压缩工具类
 */
public class ZipUtils {
	private static final int BUFFER = 2048;
	public static String uploadPath = "zip/";
	public static String myFileName;

	/**
	 * 压缩文件或文件夹
	 * 
	 * @param out
	 * @param file
	 * @param base
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private static void zip(ZipOutputStream out, File file, String base) throws FileNotFoundException, IOException {
		if (!file.isDirectory()) {
			// An empty base means the root itself is a plain file, so its own name becomes the
			// entry name.
			out.putNextEntry(new ZipEntry(base.length() == 0 ? file.getName() : base));
			FileInputStream in = new FileInputStream(file);
			try {
				int b;
				byte[] data = new byte[BUFFER];
				while ((b = in.read(data, 0, BUFFER)) != -1) {
					out.write(data, 0, b);
				}
			} finally {
				in.close();
			}
		} else {
			File[] fl = file.listFiles();
			// listFiles gives null when a directory cannot be read, and the exception aborts the
			// whole archive, so the public zip returns false.
			if (fl == null) {
				throw new IOException("Cannot list directory: " + file.getPath());
			}
			// For the root directory base is empty, so this entry is only the separator, and
			// children get names relative to the root: root/a/b.txt becomes a/ and then a/b.txt.
			out.putNextEntry(new ZipEntry(base + File.separator));
			base = base.length() == 0 ? "" : base + File.separator;
			for (int i = 0; i < fl.length; i++) {
				zip(out, fl[i], base + fl[i].getName());
			}
		}
	}

	public static boolean zip(File file, String fileName) {
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(fileName));
			try {
				zip(out, file, "");
				out.flush();
			} finally {
				// Closing in finally releases the file even when a nested entry fails, but a
				// partly written archive stays on disk.
				out.close();
			}
			return true;
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 解压缩一个文件
	 * 
	 * @param zipFile
	 *            压缩文件
	 * @param folderPath
	 *            解压缩的目标目录
	 * @return 解压成功返回true，出错返回false
	 */
	@SuppressWarnings("unchecked")
	public static boolean unZip(File zipFile, String folderPath) {
		try {
			File desDir = new File(folderPath);
			desDir.mkdirs();
			// The canonical root plus a trailing separator is the prefix for the containment test,
			// and the separator keeps a sibling such as outX from matching out.
			String desRoot = desDir.getCanonicalPath() + File.separator;
			ZipFile zf = new ZipFile(zipFile);
			try {
			for (Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				// Backslashes are normalized so that the lastIndexOf("/") split below finds parent
				// directories in archives written with backslash separators.
				String temp = entry.getName().replace('\\', '/');
				System.out.println("--------->"+temp);
				// skip entries that would land outside the target directory
				File target = new File(folderPath + File.separator + temp);
				if (!target.getCanonicalPath().startsWith(desRoot)) {
					continue;
				}
				if(temp.indexOf("index.html")!=-1 || temp.indexOf("default.html")!=-1){
					// Later matches overwrite earlier ones, and when no entry matches the field
					// keeps its value from any earlier call.
					myFileName = temp;
				}
				if (entry.isDirectory()) {
					desDir = new File(folderPath + File.separator + temp);
					desDir.mkdirs();
					continue;
				}
				int pos =0;
				pos = temp.lastIndexOf("/");
				if (pos != -1) {
					// Parents are created even when the archive holds no directory entries for
					// them: css/site.css creates css before the file is written.
					desDir = new File(folderPath + File.separator + temp.substring(0, pos));
					desDir.mkdirs();
				}
				int b;
				byte[] data = new byte[BUFFER];
				InputStream is = zf.getInputStream(entry);
				try {
					// An existing file at the same path is overwritten.
					FileOutputStream fos = new FileOutputStream(folderPath + File.separator + temp);
					BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
					try {
						while ((b = is.read(data, 0, BUFFER)) != -1) {
							dest.write(data, 0, b);
						}
						if (dest != null) {
							dest.flush();
						}
					} finally {
						dest.close();
					}
				} finally {
					if (is != null) {
						is.close();
					}
				}
			}
			} finally {
				zf.close();
			}
			return true;
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		}

	}

	/**
	 * 判断一个文件是否是zip文件
	 * 
	 * @param zipFile
	 * @return
	 */
	public static boolean isZipFile(File zipFile) {
		try {
			// Only whether the archive opens is checked; no entry contents are read.
			ZipFile zf = new ZipFile(zipFile);
			zf.close();
			return true;
		} catch (ZipException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}

}
