package app.lambda;

import functions.SingleArgFunction;

/**
 * Predicate that accepts every argument.
 */
class AlwaysTruePredicate implements SingleArgFunction {

    public static final AlwaysTruePredicate INSTANCE = new AlwaysTruePredicate();

    @Override
    public Object invoke(Object obj) {
        // reading the marker makes sure Callbacks is initialized
        int marker = Callbacks.INIT_MARKER;
        return Boolean.TRUE;
    }

    public AlwaysTruePredicate() {
    }
}
