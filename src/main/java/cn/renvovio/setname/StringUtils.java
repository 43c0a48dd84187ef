/*
 * Static text checks for Chinese ideographs and punctuation.
 */
package cn.renvovio.setname;

import java.util.regex.Pattern;

public class StringUtils {
    public static boolean containsChinese(CharSequence str) {
        byte[] strBuffer = str.toString().getBytes();
        // Equal byte and char counts, e.g. 3 and 3 for "abc", mean only single-byte characters, so
        // the regex is skipped.
        return strBuffer.length == str.length() ? false : Pattern.compile("[\\u4e00-\\u9fa5]").matcher(str).find();
    }

    public static boolean containsPunctuation(CharSequence str) {
        return Pattern.compile("[\\p{Punct}]").matcher(str).find();
    }
}
