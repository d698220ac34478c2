/*
 * Three callbacks for an operation's start, its success, and its failure with a message.
 */
package com.alrivik.feature.wama.callback;

public interface DAIStateListener {
    void onError(String message);

    void onStart();

    void onSuccess();
}
