package com.alrivik.feature.webwindow;

/**
 * One of the callback contracts WebWindowView combines. Nothing in the tree calls a member of it yet.
 */
public interface ObservableCallback {
}
