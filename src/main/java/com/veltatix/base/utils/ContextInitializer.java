package com.veltatix.base.utils;

import android.content.Context;

import app.context2.AppContextHolder;

/**
 * Hands the editor's base utilities (AppContext, DensityUtils, ScreenUtils ...) their application
 * context when the editor page starts, in case the app start has not set it yet.
 */
public final class ContextInitializer {

    private static final ContextInitializer INSTANCE = new ContextInitializer();

    private ContextInitializer() {
    }

    public static ContextInitializer getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context of ctx unless one is already known; a null ctx does nothing. */
    public void init(Context ctx) {
        if (ctx == null || AppContextHolder.getContext() != null) {
            return;
        }
        AppContextHolder.setContext(ctx);
    }
}
