/*
 * Receives one result of type T from a named pipeline output stream.
 */
package com.galvetro.upipe;

public interface UpipeResultCallback<T> {
    void onResult(T result);
}
