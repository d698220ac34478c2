/*
 * Orders items by a key taken from each one: compare runs the stored selector on both arguments
 * and passes the two keys, a's first, to ComparisonUtil.compareValues.
 */
package app.sort;

import app.functions.BooleanCallback;

import java.util.Comparator;

public final class AscendingKeyComparator<T> implements Comparator<T> {
    public AscendingKeyComparator(BooleanCallback<? super T, ? extends Comparable<?>> keySelector) {
        // The raw cast lets a selector written for a supertype of T be stored as one typed on T;
        // the cast is unchecked.
        this.keySelector = (BooleanCallback<T, Comparable<?>>) (BooleanCallback) keySelector;
    }

    final BooleanCallback<T, Comparable<?>> keySelector;

    @Override
    public final int compare(T a, T b) {
        BooleanCallback<T, Comparable<?>> selector = keySelector;
        return ComparisonUtil.compareValues(selector.invoke(a), selector.invoke(b));
    }
}
