package com.alrivik.chat.function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Looks up the image functions the chat supports by name.
 */
public interface CmsFunctionSource {
    /** The function named command with arg attached, or null when none is configured. */
    @Nullable
    FunctionItem findFunction(@NotNull String command, @Nullable String arg);
}
