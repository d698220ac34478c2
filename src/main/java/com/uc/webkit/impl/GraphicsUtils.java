package com.uc.webkit.impl;

/**
 * Exposes native draw-function tables for GL and software rendering as raw addresses.
 */
public abstract class GraphicsUtils {

    private static native long nativeGetDrawGLFunctionTable();

    private static native long nativeGetDrawSWFunctionTable();
}
