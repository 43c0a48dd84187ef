/*
 * Holds the content URI of the user table served by ProfileProvider.
 */
package cn.renvovio.provider;

import android.net.Uri;

public class ProfileContract {
    public static final Uri CONTENT_URI = Uri.parse("content://cn.renvovio.cytavex.provider.profile/user");
}
