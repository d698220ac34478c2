/*
 * Three-argument callback that ignores its arguments and returns Unit; Callbacks hands out
 * INSTANCE.
 */
package app.lambda;

import functions.TripleArgFunction;

import kotlin.Unit;

class NoOpConsumer implements TripleArgFunction {

    public static final NoOpConsumer INSTANCE = new NoOpConsumer();

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        // reading the marker makes sure Callbacks is initialized
        int marker = Callbacks.INIT_MARKER;
        return Unit.INSTANCE;
    }

    public NoOpConsumer() {
    }
}
