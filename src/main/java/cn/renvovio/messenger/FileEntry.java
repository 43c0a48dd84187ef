/*
 * Holds one file or directory listed by SDCardFragment: name, path, size, modification time and
 * whether it is a directory.
 */
package cn.renvovio.messenger;

class FileEntry {
    public String name;
    public long modifiedTime;
    public long size;
    public boolean isDirectory;
    public String path;
    final SDCardFragment source;
    FileEntry(SDCardFragment fragment) {
        this.source= fragment;
    }
}
