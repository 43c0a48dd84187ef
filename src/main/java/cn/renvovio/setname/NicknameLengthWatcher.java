/*
 * Filters what the user types into the nickname field of NicknameActivity. beforeTextChanged
 * records the text's length so afterTextChanged can tell growth from deletion. When the text grows
 * and now has punctuation or leading or trailing whitespace, characters are removed from the end.
 * Text that StringUtils.containsChinese accepts is then cut to six characters. onTextChanged only
 * logs.
 */
package cn.renvovio.setname;

import android.text.Editable;
import android.text.TextWatcher;

import cn.renvovio.messenger.util.Logger2;

class NicknameLengthWatcher implements TextWatcher {

    /**
     * Length of the text just before the current edit; it starts at 0 and is reset by every
     * beforeTextChanged.
     */
    int previousLength;
    final NicknameActivity activity;

    NicknameLengthWatcher(NicknameActivity nicknameactivity) {
        activity = nicknameactivity;
        previousLength = 0;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        Logger2.info(NicknameActivity.TAG, (new StringBuilder("@afterTextChanged l = ")).append(editable).toString());
        // Runs only when the text grew, so deleting characters is never blocked. Example: if
        // "a,bc" is pasted and containsPunctuation flags the comma, the loop removes c, b and the
        // comma, leaving "a". If only whitespace triggered the check and no punctuation is
        // flagged, exactly one character is removed.
        if (editable.length() > previousLength && (StringUtils.containsPunctuation(editable) || editable.length() != editable.toString().trim().length())) {
            int i = editable.length();
            int j = 0;
            // The counter stops the loop after at most the starting length in deletions. Each
            // delete re-enters this watcher, and those nested calls see a length below
            // previousLength, so they skip this loop.
            do {
                if (j >= i)
                    break;
                int k = editable.length();
                editable.delete(k - 1, k);
                if (!StringUtils.containsPunctuation(editable))
                    break;
                j++;
            } while (true);
        }
        // This runs on every change, deletions included. Example: an eight-character name that
        // containsChinese accepts keeps its first six characters.
        if (StringUtils.containsChinese(editable) && editable.length() > 6) {
            editable.delete(6, editable.length());
            return;
        } else {
            return;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
        Logger2.info(NicknameActivity.TAG, (new StringBuilder("@beforeTextChanged start = ")).append(i).append(" ,count = ")
                .append(j).append(" ,after = ").append(k).append(" ,CharSequence = ").append(charsequence).toString());
        previousLength = charsequence.length();
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        Logger2.info(NicknameActivity.TAG, (new StringBuilder("@onTextChanged start = ")).append(i).append(" ,count = ")
                .append(k).append(" ,before = ").append(j).append(" ,CharSequence = ").append(charsequence).toString());
    }
}
