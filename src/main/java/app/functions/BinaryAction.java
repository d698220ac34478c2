/*
 * Two-argument function type that is also a Kotlin Function, returning R.
 */
package app.functions;

import kotlin.Function;

public interface BinaryAction<P1, P2, R> extends Function<R> {

    R invoke(P1 p1, P2 p2);

}
