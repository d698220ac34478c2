/*
 * Receives a result of type T together with a timestamp.
 */
package com.galvetro.upipe;

public interface UpipeTimedResultCallback<T> {
    void onTimedResult(T result, long timestamp);
}
