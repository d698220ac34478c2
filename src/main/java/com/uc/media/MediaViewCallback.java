/*
 * Declares no methods; it is the type that MediaViewProvider.setCallback accepts.
 */
package com.uc.media;

public interface MediaViewCallback {
}
