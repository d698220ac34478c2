/*
 * Kotlin Function0 that returns a new WebJsInjector on each invoke; the result is typed as Object,
 * so callers cast it.
 */
package com.alrivik.feature.selsara.detail.tabpage;

import com.alrivik.feature.webwindow.injection.WebJsInjector;

import kotlin.jvm.functions.Function0;

public final class WebInjectionFactory implements Function0 {
    @Override
    public final Object invoke() {
        int i = OfficeTabPage.DEFAULT_ZERO;
        return new WebJsInjector();
    }
}
