/*
 * Reports whether the factory provider's initializer is ready, reading it again on each isEnabled
 * call rather than caching the answer.
 */
package com.uc.webkit.impl;

public final class ContentsEnabledChecker {
    public final WebViewChromiumFactoryProvider provider;

    public ContentsEnabledChecker(WebViewChromiumFactoryProvider webViewChromiumFactoryProvider) {
        this.provider = webViewChromiumFactoryProvider;
    }

    public final boolean isEnabled() {
        return this.provider.initializer.isReady();
    }
}
