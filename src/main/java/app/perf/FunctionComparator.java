/*
 * Adapts a two-argument function into a Comparator: compare hands both objects to the stored
 * BinaryAction and truncates its Number result to an int.
 */
package app.perf;

import app.functions.BinaryAction;

import java.util.Comparator;

public final class FunctionComparator implements Comparator {
    public final BinaryAction function;

    public FunctionComparator(BinaryAction function) {
        this.function = function;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        return ((Number) function.invoke(o1, o2)).intValue();
    }
}
