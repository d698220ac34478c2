/*
 * Decides a boolean outcome for a URL string that may be null.
 */
package app.chat.core;

import org.jetbrains.annotations.Nullable;

/**
 * 对给定 URL 进行判定的接口。
 */
public interface OpenHandler {
    boolean handle(@Nullable String url);
}
