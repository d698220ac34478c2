/*
 * Nine-argument function type that is also a Kotlin Function, returning R.
 */
package app.functions;

import kotlin.Function;

public interface Invoker9<P1, P2, P3, P4, P5, P6, P7, P8, P9, R> extends Function<R> {

    R invoke(P1 p, P2 p2, P3 p3, P4 p4, P5 p5, P6 p6, P7 p7, P8 p8, P9 p9);
}
