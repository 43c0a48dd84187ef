/*
 * Pairs an int index with a soft reference that the garbage collector may clear.
 */
package cn.renvovio.messenger.view;

import java.lang.ref.SoftReference;

class ThumbCacheEntry {
    int index;
    SoftReference ref;
}
