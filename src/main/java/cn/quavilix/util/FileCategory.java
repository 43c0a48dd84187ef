/*
 * Walks the storage tree from Utils.getRootPath and sorts every visible file into per-type lists
 * by extension, plus a list of files of at least 50 MiB, then renders the result as JSON.
 * getCategoryJson runs the scan, sorts each list and calls getScanJson, which pairs each list with
 * a category tag and a path taken from Utils. The lists are instance state filled by scanFile and
 * never cleared, so every call appends to what earlier calls collected.
 */
package cn.quavilix.util;

import android.content.Context;
import android.text.format.Formatter;

import cn.quavilix.waiter.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.simple.JSONValue;

public class FileCategory {

	/**
	 * Result lists filled by scanFile; a file can sit in bigList and in one type list at the same
	 * time.
	 */
	ArrayList<FileJson> docList = new ArrayList<FileJson>();
	ArrayList<FileJson> ebkList = new ArrayList<FileJson>();
	ArrayList<FileJson> rarList = new ArrayList<FileJson>();
	ArrayList<FileJson> apkList = new ArrayList<FileJson>();
	ArrayList<FileJson> vdoList = new ArrayList<FileJson>();
	ArrayList<FileJson> bigList = new ArrayList<FileJson>();

	// 文档后缀
	private String[] ebkArray = { "txt", "pdf", "chm", "ebk", "ebk1", "ebk2",
			"epub", "umd" };
	/**
	 * Extension tables are matched exactly against the lower-cased suffix. They share no entries,
	 * so the else-if chain in scanFile puts a file in at most one type list.
	 */
	private String[] docArray = { "doc", "docx", "ppt", "xls", "pptx", "xlsx",
			"wps" };
	private String[] rarArray = { "zip", "rar", "7z", "iso" };
	private String[] apkArray = { "apk", };
	// 视频后缀
	private String[] vdoArray = { "avi", "rm", "wmv", "mov", "3gp", "mp4",
			"asf", "mkv", "flv", "rmvb", "mpg" };

	Context androidContext;

	public FileCategory(Context context) {
		androidContext = context;
	}

	/**
	 * Recurses depth-first into subfolders and skips hidden entries; a null listing, such as from
	 * an unreadable folder, counts as empty.
	 */
	private void scanFile(File scanfile) {
		File[] files = scanfile.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isHidden())
					continue;
				if (files[i].isDirectory())
					scanFile(files[i]);
				else {
					File file = files[i];
					FileJson scan = new FileJson();
					scan.nm = file.getName();
					scan.pt = file.getAbsolutePath();
					// sz holds the readable size from the Android formatter, and cd holds the
					// modification time in milliseconds as decimal text.
					scan.sz = "" + Formatter.formatFileSize(androidContext, file.length());
					scan.cd = "" + file.lastModified();
					// Integer division rounds down, so a file enters bigList only at 52,428,800
					// bytes or more; 52,428,799 bytes gives 49.
					if (file.length() / 1024 / 1024 >= 50)
						bigList.add(scan);
					String filename = file.getName().toLowerCase();
					// Only the text after the last dot counts, so archive.tar.gz gives gz, and a
					// name with no dot joins no type list.
					int dotPosition = filename.lastIndexOf('.');
					if (dotPosition != -1) {
						String ext = filename.substring(dotPosition + 1);
						// Reading formats need at least 1024 bytes. A 500-byte notes.txt fails
						// here and, since txt is in no later table, joins no list.
						if (contains(ebkArray, ext)&&file.length()>=1024)
							ebkList.add(scan);
						else if (contains(docArray, ext))
							docList.add(scan);
						else if (contains(rarArray, ext))
							rarList.add(scan);
						else if (contains(apkArray, ext))
							apkList.add(scan);
						else if (contains(vdoArray, ext))
							vdoList.add(scan);
					}
				}
			}
		}
	}

	/**
	 * Linear exact-match lookup; the caller must lower-case the value first.
	 */
	private boolean contains(String str[], String objc) {
		for (int i = 0; i < str.length; i++) {
			if (str[i].equals(objc))
				return true;
		}
		return false;
	}

	/**
	 * Emits one element per category in the fixed order apk, doc, ebk, rar, vdo, big. Each
	 * CataJson's toString result becomes a string element of the array that json-simple writes, so
	 * the output reflects only what earlier scans gathered.
	 */
	@SuppressWarnings("unchecked")
	public String getScanJson() {
		ArrayList<String> all = new ArrayList<String>();

		CataJson apk_json = new CataJson();
		apk_json.cata = "apk";
		apk_json.num = Utils.root_path+"/"+Utils.PARENT_PATH + "/"
				+ Utils.APK_UPLOAD_PATH;
		apk_json.list = apkList;
		all.add(apk_json.toString());

		CataJson doc_json = new CataJson();
		doc_json.cata = "doc";
		doc_json.num = Utils.OTHER_PATH;
		doc_json.list = docList;
		all.add(doc_json.toString());

		CataJson ebk_json = new CataJson();
		ebk_json.cata = "ebk";
		ebk_json.num = Utils.OTHER_PATH;
		ebk_json.list = ebkList;
		all.add(ebk_json.toString());

		CataJson rar_json = new CataJson();
		rar_json.cata = "rar";
		rar_json.num = Utils.OTHER_PATH;
		rar_json.list = rarList;
		all.add(rar_json.toString());

		CataJson vdo_json = new CataJson();
		vdo_json.cata = "vdo";
		vdo_json.num = Utils.VIDEO_PATH;
		vdo_json.list = vdoList;
		all.add(vdo_json.toString());

		CataJson big_json = new CataJson();
		big_json.cata = "big";
		big_json.num = Utils.OTHER_PATH;
		big_json.list = bigList;
		all.add(big_json.toString());

		return JSONValue.toJSONString(all);
	}

	public String getCategoryJson() {
		// The scan must finish before sorting and serialising, because getScanJson reads the lists
		// as they stand.
		scanFile(new File(Utils.getRootPath(androidContext)));
		sortVdoList();
		sortListByName(docList);
		sortListByName(ebkList);
		sortListByName(rarList);
		sortListByName(apkList);
		sortListByName(bigList);
		return getScanJson();
	}
	
	private void sortVdoList(){
		if (!vdoList.isEmpty())
			Collections.sort(vdoList,
				new Comparator<FileJson>() {		
				@Override
				public int compare(FileJson o1, FileJson o2) {
					if(o1==null||o2==null)return 0;
					// Compares the cd text with the operands swapped for descending order, so
					// 1700000000500 comes before 1700000000100.
					return String.valueOf(o2.cd).compareToIgnoreCase(String.valueOf(o1.cd));
					}
				});
	}

	private void sortListByName(ArrayList<FileJson> list) {
		if (!list.isEmpty())
			Collections.sort(list, new Comparator<FileJson>() {
				@Override
				public int compare(FileJson o1, FileJson o2) {
					if(o1==null||o2==null)return 0;
					// Sorts by name in ascending order, ignoring case, so Alpha.doc comes before
					// beta.doc.
					return o1.nm.compareToIgnoreCase(o2.nm);
				}
			});
	}

}
