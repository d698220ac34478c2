/*
 * Callback with a preparing hook and a finishing hook; implementations may leave either empty.
 */
package com.alrivik.feature.searchpage.main;

public interface SearchPageCallback {
    void onPrepare();

    void onFinish();
}
