/*
 * Adapts a two-argument function into a raw Comparator: compare passes both objects to it and
 * returns the int value of the result.
 */
package subtitle;

import app.functions.BinaryAction;

import java.util.Comparator;

public final class FunctionComparator implements Comparator {
    public FunctionComparator(BinaryAction function) {
        this.function = function;
    }

    public final BinaryAction function;

    @Override
    public final int compare(Object f, Object s) {
        // A result that is not a Number throws ClassCastException.
        return ((Number) function.invoke(f, s)).intValue();
    }
}
