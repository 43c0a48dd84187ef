package cn.renvovio.messenger.util;

import java.util.HashMap;
import java.util.Map;

public class MimeMap {
	
	/**
	 * Raw map of String to String. Keys are extensions or MIME types, depending on which parser
	 * tag stored them.
	 */
	private Map mapping = null;
	
	public MimeMap() {
		if (mapping == null) {
			mapping = new HashMap();
		}
	}
	
	/**
	 * Store a MIME type (value) for a given extension (key)
	 */
	public void store(String key, String value) {
		// A repeated key replaces the earlier value.
		mapping.put(key, value);
	}
	
	/**
	 * Lookup MIME type for a given file name. If none found, or extension is not
	 * mapped, return null.
	 */
	public String lookup(String filename) {
		// HashMap lookup is exact and case-sensitive, so stored keys must match what getExtension
		// returns.
		String extension = FileUtil.getExtension(filename);
		return (String)mapping.get(extension);
	}
}
