/*
 * Row callbacks: a full rebind of an item's row, or a redraw of its progress only.
 */
package cn.renvovio.messenger.download;

import cn.renvovio.messenger.util.ResourceItem;

public interface ItemListener {

    void refreshItem(ResourceItem resourceItem);

    void updateProgress(ResourceItem resourceItem);

}
