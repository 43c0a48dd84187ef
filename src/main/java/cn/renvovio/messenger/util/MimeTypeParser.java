/*
 * Builds a MimeMap by walking an XML pull parser to the end of the document. Each "type" start tag
 * stores its extension attribute mapped to its mimetype attribute. Each "dir" start tag stores its
 * mimetype mapped to its defaultfolder, so both kinds of entry share one map and a later duplicate
 * key overwrites an earlier one. The no-argument parse reads the parser field, so
 * parse(XmlResourceParser) has to set that field first.
 */
package cn.renvovio.messenger.util;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MimeTypeParser {
	
	private MimeMap mimeMap;
	private XmlPullParser parser;
	
	
	/*************************************************************************************
	 * Methods 
	 *************************************************************************************/
	
	/**
	 * Stores the default folder of a "dir" tag under its MIME type.
	 */
	private void parseDefaultFolder() {
		Logger2.info("MimeTypeParser", "addDefaultFolderStart");
		String folder = parser.getAttributeValue(null, "defaultfolder");
		String type = parser.getAttributeValue(null, "mimetype");
		mimeMap.store(type, folder);
	}
	
	private void parseExtension() {
		String extension = parser.getAttributeValue(null, "extension");
		String mime = parser.getAttributeValue(null, "mimetype");
		mimeMap.store(extension, mime);
	}
	
	
	/*************************************************************************************
	 * Public Methods
	 *************************************************************************************/
	
	/**
	 * Return a MimeMap of all the mapped extensions and MIME types.
	 * @throws IOException 
	 * @throws XmlPullParserException 
	 */
	public MimeMap parse() throws XmlPullParserException, IOException {
		// A fresh map on each call, so repeated parses do not pile up entries.
		this.mimeMap = new MimeMap();
		int eventType = parser.getEventType();
		String tag = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// The tag name is used only in the start and end branches, where the parser always has
			// one.
			tag = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if (tag.equals("MimeTypes")) {
					// ignore
				} else if (tag.equals("type")) {
					parseExtension();
				} else if (tag.equals("dir")) {
					parseDefaultFolder();
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (tag.equals("MimeTypes")) {
					// ignore;
				}
			}

			eventType = parser.next();
		}
		
		return mimeMap;
	}
	
	public MimeMap parse(XmlResourceParser parser) throws XmlPullParserException, IOException {
		this.parser = parser;
		return parse();
	}
	
}
