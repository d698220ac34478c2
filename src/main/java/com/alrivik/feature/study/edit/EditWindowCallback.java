package com.alrivik.feature.study.edit;

/**
 * Type under which the paper edit window manager is handed to the image-add handlers; it declares no methods.
 */
public interface EditWindowCallback {
}
