package com.MelvaLor.Apollo.util;

/**
 * Checks that fail loudly: a false argument or a reported failure throws.
 */
public final class Assertions {
    private Assertions() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void failWith(String message, Throwable cause) {
        throw new IllegalStateException(message, cause);
    }
}
