/*
 * PreloadCallback whose onEvent ignores every LoadResourceResult, so passing it drops all preload
 * events.
 */
package com.alrivik.chat.config.testcase;

import com.alrivik.chat.config.LoadResourceResult;
import com.alrivik.chat.config.PreloadCallback;

public final class EmptyTestCaseListener implements PreloadCallback {

    @Override
    public final void onEvent(LoadResourceResult loadResourceResult) {
    }
}
