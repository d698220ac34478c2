/*
 * AdItem holding a list; getFirstItem caches element zero and keeps the old cached value when the
 * list is empty or null.
 */
package app.ad2;

import java.util.List;

/**
 * 持有列表的AdItem
 */
public class AdListItem<T> extends AdItem {
    public List<T> items;
    protected T firstItem;

    public T getFirstItem() {
        if (items != null && (!items.isEmpty())) {
            firstItem = items.get(0);
        }
        return firstItem;
    }
}
