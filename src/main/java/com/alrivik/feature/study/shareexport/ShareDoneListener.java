/*
 * Callback with one no-argument method, onFinished.
 */
package com.alrivik.feature.study.shareexport;

public interface ShareDoneListener
{
    void onFinished();
}
