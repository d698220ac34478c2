/*
 * Callback interface with a single completion hook, onFinish.
 */
package com.alrivik.feature.webwindow.view;

public interface Dismissible {

    void onFinish();
}
