/*
 * Packs a file or directory tree into a zip archive and unpacks an archive into a target
 * directory, returning success as a boolean rather than throwing. Zipping walks the tree with a
 * recursive helper, while unzipping checks each entry's path with checkEntry before writing it and
 * records a matching page name in the shared static field.
 */
package cn.quavilix.sdcard;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	/**
	 * Overwritten by unZip with each entry name containing index.html or default.html, so it holds
	 * the last match, and it is not reset between calls.
	 */
	public static String myFileName ;
	private static final int BUFFER = 2048;


	/**
	 * Writes f under the entry name base and recurses into directories, naming each child base
	 * plus its own name.
	 */
	private static void zip(ZipOutputStream out, File f, String base)
			throws FileNotFoundException, IOException {
		if (f.isDirectory()) {
			File[] fl = f.listFiles();
			out.putNextEntry(new ZipEntry(base + File.separator));
			// An empty base stays empty so the top directory's children sit at the archive root,
			// e.g. folder img becomes img/ and its p.png becomes img/p.png.
			base = base.length() == 0 ? "" : base + File.separator;
			for (int i = 0; i < fl.length; i++) {
				zip(out, fl[i], base + fl[i].getName());
			}
		} else {
			out.putNextEntry(new ZipEntry(base.length() == 0 ? f.getName()
					: base));
			FileInputStream in = new FileInputStream(f);
			try {
				byte[] data = new byte[BUFFER];
				int count;
				while ((count = in.read(data, 0, BUFFER)) != -1) {
					out.write(data, 0, count);
				}
			} finally {
				in.close();
			}
		}
	}

	/**
	 * True only if the whole tree is written and both streams close; any IO failure gives false
	 * and may leave a partial outfile.
	 */
	public static boolean zip(File f, String outfile) {
		boolean result = false;
		try {
			OutputStream os = new FileOutputStream(outfile);
			ZipOutputStream out = new ZipOutputStream(os);
			try {
				zip(out, f, "");
				out.flush();
			} finally {
				try {
					out.close();
				} finally {
					os.close();
				}
			}
			result = true;
		} catch (FileNotFoundException ex) {
		} catch (IOException ex) {
		}

		return result;
	}

	public static boolean unZip(File zip, String outPath) {
		boolean result = false;
		ZipFile zipFile = null;
		InputStream in = null;
		BufferedOutputStream dest = null;
		try {
			File outPathFile = new File(outPath);
			outPathFile.mkdirs();
			zipFile = new ZipFile(zip);
			Enumeration<ZipEntry> zipEnum = (Enumeration<ZipEntry>) zipFile.entries();
			ZipEntry entry = null;
			String fileName = null;
			FileOutputStream fos = null;
			byte[] buffer = null;
			int count = 0;
			File file = null;
			while (zipEnum.hasMoreElements()) {
				entry = zipEnum.nextElement();
				// Turning backslashes into slashes lets names written with a Windows separator
				// split into folders below.
				fileName = entry.getName().replace('\\', '/');
				// Throws for an entry that would land outside outPath, which ends the whole
				// extraction with false.
				checkEntry(outPathFile, fileName);
				System.out.println("--------->" + fileName);
				if (fileName.indexOf("index.html") != -1||fileName.indexOf("default.html") != -1) {
					myFileName = fileName;
				}
				if (entry.isDirectory()) {
					file = new File(outPath + File.separator + fileName);
					file.mkdirs();
				} else {
					// Parent folders are created first because a file entry may come before its
					// directory entry.
					int index = fileName.lastIndexOf("/");
					if (index != -1) {
						file = new File(outPath + File.separator + fileName.substring(0,index));
						file.mkdirs();
					}
					buffer = new byte[BUFFER];
					in = zipFile.getInputStream(entry);
					fos = new FileOutputStream(outPath + File.separator + entry.getName());
					dest = new BufferedOutputStream(fos, BUFFER);
					while ((count = in.read(buffer, 0, BUFFER)) != -1) {
						dest.write(buffer, 0, count);
					}
					if (dest != null) {
						dest.flush();
						dest.close();
					}
					if (in != null) {
						in.close();
					}
				}

			}
			zipFile.close();
			result = true;
		} catch (FileNotFoundException ex) {
		} catch (IOException ex) {
		} finally {
			if (dest != null) {
				try {
					dest.close();
				} catch (IOException ex) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
				}
			}
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException ex) {
				}
			}
		}
		return result;
	}

	private static void checkEntry(File root, String name) throws IOException {
		String rootPath = root.getCanonicalPath() + File.separator;
		String path = new File(root, name).getCanonicalPath() + File.separator;
		// The trailing separator keeps a sibling such as out2 from matching root out; entry ../x
		// under /a/out resolves to /a/x/ and is rejected.
		if (!path.startsWith(rootPath)) {
			throw new IOException("Entry outside target directory: " + name);
		}
	}




	/**
	 * True only if the archive opens and closes as a zip.
	 */
	public static boolean isZipFile(File zip) {
		boolean result = false;
		try {
			ZipFile zipFile = new ZipFile(zip);
			zipFile.close();
			result = true;
		} catch (ZipException ex) {
		} catch (IOException ex) {
		}
		return result;
	}
}
