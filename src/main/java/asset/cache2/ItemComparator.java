/*
 * Compares two AfterVersion objects by their getAfterVersion values, using ComparisonUtil.compare
 * to decide the order.
 */
package asset.cache2;

import java.util.Comparator;

import app.sort.ComparisonUtil;
import app.cash.sqldelight.db.AfterVersion;

public final class ItemComparator<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        ((AfterVersion) first).getClass();
        Long value = ((AfterVersion) first).getAfterVersion();
        ((AfterVersion) second).getClass();
        return ComparisonUtil.compare(value, Long.valueOf(((AfterVersion) second).getAfterVersion()));
    }
}
