/*
 * Single-method generic contract: load takes a P and returns a non-null AsResult of P.
 */
package app.sort2;

import org.jetbrains.annotations.NotNull;

import image.result.AsResult;

public interface ResourceLoader2<P> {

    @NotNull
    AsResult<P> load(P p);
}
