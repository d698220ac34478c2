/*
 * Shares two stateless callbacks: a predicate that returns true for any argument and a
 * three-argument function that ignores its inputs and returns Unit. The getters return the single
 * shared instance of each.
 */
package app.lambda;

import functions.SingleArgFunction;
import functions.TripleArgFunction;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public final class Callbacks {
    public static final int INIT_MARKER;

    @NotNull
    private static final TripleArgFunction<Object, Object, Object, Unit> noOp;

    @NotNull
    private static final SingleArgFunction<Object, Boolean> alwaysTrue;

    static {
        INIT_MARKER = 0;
        alwaysTrue = AlwaysTruePredicate.INSTANCE;
        noOp = NoOpConsumer.INSTANCE;
    }

    @NotNull
    public static final <T> SingleArgFunction<T, Boolean> getAlwaysTrue() {
        return AlwaysTruePredicate.INSTANCE;
    }

    @NotNull
    public static final TripleArgFunction<Object, Object, Object, Unit> getNoOp() {
        return NoOpConsumer.INSTANCE;
    }
}
