/*
 * Handles the action sheet for one file in the SD card browser. Choice 0 broadcasts the share JSON
 * for the file's index. Choice 1 opens the file: with vCard import for the contacts/vcf type,
 * calendar import for names ending in .vcs or .VCS, the APK path for the package-archive type, and
 * a generic open for everything else. Choice 2 passes the path to deleteFromMediaStore and
 * re-applies the current path. Every branch returns, so no choice falls through into the next.
 */
package cn.renvovio.messenger;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.FileUtil;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.view.AndouDialog.OnActionSheetItemClick;

import java.io.File;

class SdCardShareActionListener implements OnActionSheetItemClick {
    final String filePath;
    final int index;
    final File file;
    final String mimeType;
    final SDCardFragment fragment;

    SdCardShareActionListener(SDCardFragment fragment, int index, String mimeType, File file, String filePath) {
        this.fragment = fragment;
        this.index = index;
        this.mimeType = mimeType;
        this.file = file;
        this.filePath = filePath;
    }

    @Override
    public void onItemClick(int which) {
        switch (which) {
            case 0: {
                // The JSON is built from the browser's entry at index and sent as the share_json
                // extra of a RECEIVE_RES broadcast; nothing here waits for a reply.
                String json = this.fragment.fileBrowser.buildShareJson(this.index);
                Intent intent = new Intent("cn.renvovio.messenger.action.RECEIVE_RES");
                intent.putExtra("share_json", json);
                this.fragment.getActivity().sendBroadcast(intent);
                return;
            }
            case 1: {
                // mimeType is tested before the name, so a .vcs file whose type is contacts/vcf
                // still goes to vCard import. Every path inside this block returns.
                if (!TextUtils.isEmpty(this.mimeType) && this.mimeType.equals("contacts/vcf")) {
                    Logger2.info("sdcard_share", "importvcard path " + this.mimeType);
                    Uri uri = Uri.fromFile(this.file);
                    Intent intent2 = new Intent("android.intent.action.VIEW");
                    intent2.setDataAndType(uri, "text/x-vcard");
                    // Try the known vCard import activities in turn, then let the system choose a handler
                    try {
                        // ActivityNotFoundException is a RuntimeException, so the first catch sees
                        // a missing component; the later catches take any Exception.
                        intent2.setComponent(new ComponentName("com.android.contacts", "com.android.contacts.vcard.ImportVCardActivity"));
                        this.fragment.startActivity(intent2);
                        return;
                    } catch (RuntimeException activityNotFoundException) {
                        try {
                            intent2.setComponent(new ComponentName("com.android.contacts", "com.android.contacts.ImportVCardActivity"));
                            this.fragment.startActivity(intent2);
                            return;
                        } catch (Exception exception) {
                            try {
                                intent2.setComponent(new ComponentName("com.android.contacts", "com.android.contacts.common.vcard.ImportVCardActivity"));
                                this.fragment.startActivity(intent2);
                                return;
                            } catch (Exception exception2) {
                                try {
                                    // Clearing the component leaves an implicit VIEW intent for
                                    // text/x-vcard, so any app that handles that type may open the
                                    // file. If none does, the failure toast is shown.
                                    intent2.setComponent(null);
                                    this.fragment.startActivity(intent2);
                                    return;
                                } catch (Exception exception3) {
                                    Toast.makeText(this.fragment.getActivity(), R.string.toast_exec_failed, Toast.LENGTH_SHORT).show();
                                }
                                return;
                            }
                        }
                    }
                }
                // Only the exact suffixes .vcs and .VCS count, so a name like a.Vcs goes on to the
                // APK check or the generic open.
                if (!this.file.getName().endsWith(".vcs") && !this.file.getName().endsWith(".VCS")) {
                    if ("application/vnd.android.package-archive".equals(this.mimeType)) {
                        // APK files go through CommonUtils.openPath, with the fragment's handler
                        // and a true flag, instead of FileUtil.
                        CommonUtils.openPath(this.fragment.getActivity(), this.filePath, this.fragment.handler, true);
                        return;
                    }
                    FileUtil.openFile(this.fragment.getActivity(), this.file);
                    return;
                }
                Uri uri = Uri.fromFile(this.file);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(uri, "text/x-vcalendar");
                // Calendar files try two explicit importer activities in order and show the
                // import-failed toast if both fail. Unlike the vCard path, there is no implicit
                // attempt here.
                try {
                    intent.setComponent(new ComponentName("com.mediatek.calendarimporter", "com.mediatek.calendarimporter.ShowCalendarActivity"));
                    this.fragment.startActivity(intent);
                    return;
                } catch (Exception exception) {
                    try {
                        intent.setComponent(new ComponentName("com.mediatek.calendarimporter", "com.mediatek.calendarimporter.ShowPreviewActivity"));
                        this.fragment.startActivity(intent);
                        return;
                    } catch (Exception exception4) {
                        Toast.makeText(this.fragment.getActivity(), R.string.toast_import_calendar_failed, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            }
            case 2: {
                this.fragment.deleteFromMediaStore(this.filePath);
                // After the delete, the fragment's own currentPath is passed back to
                // setCurrentPath, so the same folder stays selected.
                this.fragment.setCurrentPath(this.fragment.currentPath);
                return;
            }
            default:
                return;
        }
    }
}
