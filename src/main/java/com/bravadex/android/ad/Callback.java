/*
 * Single-method hook that hands an untyped result back to its caller.
 */
package com.bravadex.android.ad;

public interface Callback {

    void result(Object ret);
}
