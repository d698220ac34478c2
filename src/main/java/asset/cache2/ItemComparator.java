package asset.cache2;

import java.util.Comparator;

import app.sort.ComparisonUtil;
import app.cash.sqldelight.db.AfterVersion;

/**
 * Both arguments must be MigrationCallback instances; any other type throws ClassCastException.
 */
public final class ItemComparator<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        ((AfterVersion) obj).getClass();
        Long value = ((AfterVersion) obj).getAfterVersion();
        ((AfterVersion) obj2).getClass();
        return ComparisonUtil.compare(value, Long.valueOf(((AfterVersion) obj2).getAfterVersion()));
    }
}
