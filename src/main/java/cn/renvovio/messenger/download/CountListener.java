/*
 * Receives the current folder-queue and file-queue sizes after either queue changes.
 */
package cn.renvovio.messenger.download;

public interface CountListener {

    void onCountChanged(int folderCount, int fileQueue);

}
