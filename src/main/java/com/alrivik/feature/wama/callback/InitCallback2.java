/*
 * Two argument-free callbacks: onSuccess on success and onError on failure, with no detail passed.
 */
package com.alrivik.feature.wama.callback;

public interface InitCallback2 {
    void onError();

    void onSuccess();
}
