/*
 * One-argument callback type that narrows Kotlin's Function1 with its own invoke.
 */
package app.functions;

import kotlin.jvm.functions.Function1;

public interface BooleanCallback<P1, R> extends Function1<P1, R> {

    R invoke(P1 p);
}
