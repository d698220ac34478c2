package com.uc.webkit.impl;

import com.uc.aosp.android.webkit.WebSettings;

/**
 * A native draw functor handle paired with the settings it draws with.
 */
public class DrawGLFunctor {
    public final long nativeHandle;
    public final WebSettings settings;

    public DrawGLFunctor(long nativeHandle, WebSettings settings) {
        this.nativeHandle = nativeHandle;
        this.settings = settings;
    }
}
