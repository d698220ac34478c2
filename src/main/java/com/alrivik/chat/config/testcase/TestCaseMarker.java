/*
 * Stateless singleton ConfigSource with no members of its own; only its identity, INSTANCE,
 * distinguishes it.
 */
package com.alrivik.chat.config.testcase;

import app.chat.core.ConfigSource;

import org.jetbrains.annotations.NotNull;

public final class TestCaseMarker implements ConfigSource {
    @NotNull
    public static final TestCaseMarker INSTANCE = new TestCaseMarker();

    private TestCaseMarker() {
    }
}
