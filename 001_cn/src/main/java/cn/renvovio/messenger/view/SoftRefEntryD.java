package cn.renvovio.messenger.view;

import java.lang.ref.SoftReference;

/**
 * Pairs a soft reference, which may be cleared under memory pressure, with an index.
 */
class SoftRefEntryD {
    SoftReference ref;
    int index;

    SoftRefEntryD() {
    }
}
