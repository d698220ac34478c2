package ad.nativead;

import java.util.List;

/**
 * getCurrentItem remembers the last first item, so it still returns that item after the list is
 * cleared.
 */
public class AdListData<T> extends AdBaseData {
    public List<T> items;
    protected T cachedItem;

    /**
     * Caches the first item when the list is non-empty and returns the cached item.
     */
    public T getCurrentItem() {
        if (items == null || items.isEmpty()) {
            return cachedItem;
        }
        T item = items.get(0);
        cachedItem = item;
        return cachedItem;
    }
}
