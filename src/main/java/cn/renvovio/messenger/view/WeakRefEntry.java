package cn.renvovio.messenger.view;

import java.lang.ref.WeakReference;

class WeakRefEntry {
    WeakReference ref;
    int state;

    WeakRefEntry() {
    }
}
