/*
 * Orders items by a selected key like the ascending comparator, but passes b's key first, so
 * results come out reversed.
 */
package app.sort;

import app.functions.BooleanCallback;

import java.util.Comparator;

public final class DescendingKeyComparator<T> implements Comparator<T> {
    final BooleanCallback<T, Comparable<?>> keySelector;

    public DescendingKeyComparator(BooleanCallback<? super T, ? extends Comparable<?>> keySelector) {
        this.keySelector = (BooleanCallback<T, Comparable<?>>) (BooleanCallback) keySelector;
    }

    @Override
    public final int compare(T a, T b) {
        BooleanCallback<T, Comparable<?>> selector = keySelector;
        // Swapping the arguments, rather than negating the result, reverses the order with no risk
        // from negating Integer.MIN_VALUE.
        return ComparisonUtil.compareValues(selector.invoke(b), selector.invoke(a));
    }
}
