package cn.renvovio.messenger.view;

import java.lang.ref.SoftReference;

/**
 * Pairs a soft reference, which may be cleared under memory pressure, with a load state (0, 1, 2).
 */
class HistoryAvatarEntry {
    SoftReference ref;
    int state;

    HistoryAvatarEntry() {
    }
}
