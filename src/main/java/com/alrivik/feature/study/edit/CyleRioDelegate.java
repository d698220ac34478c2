package com.alrivik.feature.study.edit;

/**
 * Declares no methods. The paper edit window manager under the name the book capture handlers
 * take it; they hand it on to BaseImageAddHandler as its EditWindowCallback.
 */
public interface CyleRioDelegate extends EditWindowCallback {
}
