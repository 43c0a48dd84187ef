package cn.renvovio.messenger.view;

import java.lang.ref.WeakReference;

class WeakRefEntryL {
    WeakReference ref;
    int index;

    WeakRefEntryL() {
    }
}
