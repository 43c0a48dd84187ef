/*
 * Packs files or folders into a zip archive and unpacks archives into a folder, using the Ant zip
 * classes so that entry names are written in GBK. Each public zip overload opens the output,
 * selects deflate at no-compression level and passes the work to a private recursive walker that
 * adds one entry per folder and per file. unZip reads the entries back, recreating folders and
 * copying each file's bytes. Every public method returns its outcome as a boolean and does not
 * rethrow IO errors. unZip also stores a matching entry name in the shared static myFileName,
 * which callers can read after it returns.
 */
package cn.quavilix.sdcard;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.Deflater;
import java.util.zip.ZipException;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class ZipUtilsAnt {

	/**
	 * Size in bytes of every copy buffer, both when writing files into an archive and when reading
	 * entries out of one.
	 */
	private static final int BUFFER = 2048;

	/**
	 * unZip sets this to the last entry name, with slashes normalized, that contains index.html or
	 * default.html. It is never cleared, so after an archive with no such entry it still holds the
	 * value from an earlier call.
	 */
	public static String myFileName;
	
	public static String uploadPath = "zip/";
	
	/**
	 * Adds f to out under the name base and skips hidden files; for a folder it recurses,
	 * appending each child's name after a separator. With an empty base, a source folder holding
	 * sub/a.txt yields the entries sub plus separator and sub, separator, a.txt, so names stay
	 * relative to the source.
	 */
	private static void zip(ZipOutputStream out, File f, String base)
			throws IOException {
		if(f.isHidden()) return;
		if (f.isDirectory()) {
			File[] fl = f.listFiles();
			out.putNextEntry(new ZipEntry(base + File.separator));
			// Keeping base empty at the top level gives children bare names instead of a leading
			// separator.
			base = base.length() == 0 ? "" : base + File.separator;
			for (int i = 0; i < fl.length; i++) {
				zip(out, fl[i], base + fl[i].getName());
			}
		} else {
			// An empty base means f was passed in directly, so the entry takes the file's own
			// name.
			out.putNextEntry(new ZipEntry(base.length() == 0 ? f.getName()
					: base));
			FileInputStream in = new FileInputStream(f);
			// The finally block closes the input even when a write to the archive throws.
			try {
				int b;
				byte[] data = new byte[BUFFER];
				while ((b = in.read(data, 0, BUFFER)) != -1) {
					out.write(data, 0, b);
				}
			} finally {
				in.close();
			}
		}
	}

	// multiple files and directories
	private static void zip(ZipOutputStream out, File f[], String base)
			throws IOException {
		for (int j = 0; j < f.length; j++) {
			if(f[j].isHidden()) 
				continue;
			if (f[j].isDirectory()) {
				String sub_path = f[j].getName();
				File[] fl = f[j].listFiles();
				out.putNextEntry(new ZipEntry(sub_path + File.separator));
				sub_path = sub_path.length() == 0 ? "" : sub_path
						+ File.separator;
				for (int i = 0; i < fl.length; i++) {
					zip(out, fl[i], sub_path + fl[i].getName());
				}
			} else {
				String file_name = f[j].getName();
				out.putNextEntry(new ZipEntry(file_name.length() == 0 ? f[j]
						.getName() : file_name));
				FileInputStream in = new FileInputStream(f[j]);
				try {
					int b;
					byte[] data = new byte[BUFFER];
					while ((b = in.read(data, 0, BUFFER)) != -1) {
						out.write(data, 0, b);
					}
				} finally {
					in.close();
				}
			}
		}
	}

	/**
	 * Archives src into a new file at dst. It returns true only after both streams close without
	 * an IOException; any failure, including a dst that cannot be opened, gives false.
	 */
	public static boolean zip(File src, String dst) {
		boolean result = false;
		try {
			FileOutputStream fos = new FileOutputStream(dst);
			try {
				ZipOutputStream zos = new ZipOutputStream(fos);
				zos.setEncoding("GBK");
				zos.setMethod(org.apache.tools.zip.ZipOutputStream.DEFLATED);
				// Entries use the deflate method at level zero, so the data is framed as deflate
				// but not shrunk.
				zos.setLevel(Deflater.NO_COMPRESSION);
				zip(zos, src, "");
				zos.flush();
				// Closing the zip stream writes the archive's central directory. fos is closed
				// again in finally, so the file handle is released even when zipping throws.
				zos.close();
			} finally {
				fos.close();
			}
			result = true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return result;
	}

	// multiple files
	public static boolean zip(File[] src, String dst) {
		// Uses the same stream setup as the single-source overload, but every array item becomes a
		// top-level entry under its own name.
		boolean result = false;
		try {
			FileOutputStream fos = new FileOutputStream(dst);
			try {
				ZipOutputStream zos = new ZipOutputStream(fos);
				zos.setEncoding("GBK");
				zos.setMethod(org.apache.tools.zip.ZipOutputStream.DEFLATED);
				zos.setLevel(Deflater.NO_COMPRESSION);
				zip(zos, src, "");
				zos.flush();
				zos.close();
			} finally {
				fos.close();
			}
			result = true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * Extracts each entry of srcFile under destDirPath, creating that folder if needed. It returns
	 * true only if the whole archive is processed without an IOException; skipped entries do not
	 * make it fail.
	 */
	public static boolean unZip(File srcFile, String destDirPath) {
		boolean result = false;
		try {
			// 确保解压文件是目录
			File destDir = new File(destDirPath);
			destDir.mkdirs();
			// The canonical root ends in a separator so the prefix check rejects sibling folders:
			// with destination /sd/out the root is /sd/out/, and /sd/out2/x does not start with
			// it.
			String destRoot = destDir.getCanonicalPath() + File.separator;

			ZipFile zipFile = new ZipFile(srcFile);
			try {
			Enumeration<ZipEntry> entries = zipFile.getEntries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Backslashes become slashes so the lastIndexOf('/') below splits folder parts.
				// Both this form and the raw name are checked against the root, because folders
				// are created from this form while the file is opened with the raw name.
				String zipEntryName = entry.getName().replace('\\', '/');
				// The match is by substring, so site/index.html.bak also counts, and the last
				// matching entry in archive order wins.
				if(zipEntryName.indexOf("index.html")!=-1||zipEntryName.indexOf("default.html")!=-1){
					myFileName = zipEntryName;
				}
				// skip entries that would land outside the target directory
				if (!new File(destDirPath + File.separator + zipEntryName)
						.getCanonicalPath().startsWith(destRoot)
						|| !new File(destDirPath + File.separator + entry.getName())
								.getCanonicalPath().startsWith(destRoot)) {
					continue;
				}
				if (entry.isDirectory()) {
					// 处理目录
					File dir = new File(destDirPath + File.separator
							+ zipEntryName);
					dir.mkdirs();
					continue;
				} else {
					// 处理文件
					int index = zipEntryName.lastIndexOf("/");
					// For an entry named a/b/c.txt this creates destDirPath/a/b before writing; a
					// name with no slash needs no parent.
					if (index != -1) {
						File dir = new File(destDirPath + File.separator
								+ zipEntryName.substring(0, index));
						dir.mkdirs();
					}
					// 写入文件
					byte[] buffer = new byte[BUFFER];
					int readLength = 0;
					InputStream in = zipFile.getInputStream(entry);
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(destDirPath
								+ File.separator + entry.getName());
						BufferedOutputStream bos = new BufferedOutputStream(fos,
								BUFFER);
						while ((readLength = in.read(buffer, 0, BUFFER)) != -1) {
							bos.write(buffer, 0, readLength);
						}

						// bos is flushed and closed first to push its buffer into fos. The nested
						// finally then closes fos and still closes the entry stream even if
						// closing fos throws.
						if (bos != null) {
							bos.flush();
							bos.close();
						}
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
						} finally {
							if (in != null) {
								in.close();
							}
						}
					}
				}
			}
			} finally {
				// Closing in finally releases the archive even when one entry fails, which makes
				// the whole extraction return false.
				zipFile.close();
			}
			result = true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * Reports whether the JDK zip reader can open f; a ZipException and any other IOException both
	 * give false.
	 */
	public static boolean isZipFile(File f) {
		boolean result = false;
		try {
			java.util.zip.ZipFile zf = new java.util.zip.ZipFile(f);
			zf.close();
			result = true;
		} catch (ZipException e) {
			// 不是zip文件
		} catch (IOException e) {
			// 文件读取有问题
		}
		return result;
	}
}
