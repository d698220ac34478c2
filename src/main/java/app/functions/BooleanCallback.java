package app.functions;

import kotlin.Function;

public interface BooleanCallback<P1, R> extends Function<R> {

    R invoke(P1 p);
}
