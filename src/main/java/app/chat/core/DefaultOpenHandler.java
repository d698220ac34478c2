/*
 * Singleton OpenHandler whose answer for a URL is exactly what ChatUrlInterceptor.shouldIntercept
 * returns.
 */
package app.chat.core;

import app.chat.router.ChatUrlInterceptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * OpenHandler 默认实现：委托 ChatUrlInterceptor 判断。
 */
public final  class DefaultOpenHandler implements OpenHandler {
    @NotNull
    public static final DefaultOpenHandler instance = new DefaultOpenHandler();

    private DefaultOpenHandler() {}

    @Override
    public boolean handle(@Nullable String url) {
        // No checks happen here; a null url is handed to the interceptor unchanged.
        return ChatUrlInterceptor.INSTANCE.shouldIntercept(url);
    }
}
