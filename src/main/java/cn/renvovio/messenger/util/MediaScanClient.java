/*
 * Requests a media scan of one file: the owner passes this client to a MediaScannerConnection and
 * must call setScanner with that connection before it connects, because the connected callback
 * scans through it and completion disconnects it.
 */
package cn.renvovio.messenger.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

    private final File file;
    private MediaScannerConnection scanner;

    public MediaScanClient(final File file) {
        this.file = file;
    }

    public void setScanner(final MediaScannerConnection aScanner) {
        this.scanner = aScanner;
    }

    @Override
    public void onMediaScannerConnected() {
        this.scanner.scanFile(this.file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(final String path, final Uri uri) {
        this.scanner.disconnect();
    }
}
