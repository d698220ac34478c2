// Stand-in for Chromium's base Callback (the web engine's copy is not served by any registry): a one-shot
// receiver of a result; bind() wraps the result in a Runnable that delivers it when run.
package org.chromium.base;

public interface Callback<T> {
    void onResult(T result);

    default Runnable bind(T result) {
        return () -> onResult(result);
    }
}
