/*
 * Holds a transfer entry's name, path, MIME type and enabled flag; the constructor sets the flag
 * through setEnabled.
 */
package cn.renvovio.messenger.util;

public class TransferItem {

	private String name;
	private String path;
	private boolean enabled;
	private String mimeType;
	
	
	public TransferItem(String name, String path, String mimeType, boolean enabled) {
		this.name = name;
		this.path = path;
		this.mimeType = mimeType;
		setEnabled(enabled);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
