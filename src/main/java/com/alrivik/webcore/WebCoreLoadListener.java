/*
 * Callback pair that WebCoreListenerRegistry calls for load failure or success.
 */
package com.alrivik.webcore;

public interface WebCoreLoadListener {
    void onWebCoreLoadException();

    void onWebCoreLoadSuccess();
}
