/*
 * Two callbacks: onStatus gets a progress string and an int type, and onError gets an error
 * string.
 */
package cn.renvovio.messenger.util;

public interface TransferListener {
    void onStatus(String progressJson, int type);
    void onError(String errorJson);
}
