package cn.renvovio.messenger.util;

/**
 * One History row: a file sent to or received from a friend, with its transfer state. The queues
 * compare items by identity.
 */
public class ResourceItem {

	/** _id of the History row, -1 while the item is only listed and not yet sent. */
	public long id;
	/** Day label, formatted with CommonUtils.dateFormat. */
	public String date;
	/** app, image, audio, video, folder, name_card, sms, phonecall, vcard, ... */
	public String category;
	/** Local file: the file sent, or the target of a received file. */
	public String path;
	/** Path of the file on the sender's phone, used to request it. */
	public String remotePath;
	/** 0 = received, 1 = sent. */
	public int fromWhich;
	/** Size in bytes; the total of all files for a folder. */
	public long size;
	public String resName;
	/** Nickname of the sender. */
	public String nickname;
	/** IP address of the sending phone. */
	public String ipAddr;
	/** 0 waiting, 1 receiving, 2 finished, 3 failed, 4 sending, 101 listed only. */
	public int status;
	public String packageName;
	public int version;
	/** For folders: JSON object with the names under contain_file_0 ... contain_file_{n-1}. */
	public String folderInfo;
	/** IP address of the friend a sent item goes to. */
	public String host;
	public String port;
	public boolean touched;
	public String marketApp;
	/** Device id of the sender, for its avatar. */
	public String devId;
	/** Percent done, 0-100. */
	public int progress;
	/** Transfer speed as shown, e.g. "500KB/s". */
	public String speed;
}
