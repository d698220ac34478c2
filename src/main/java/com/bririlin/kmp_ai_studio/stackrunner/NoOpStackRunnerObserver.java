/*
 * Empty StackRunnerObserver implementation; every observer method falls back to its interface
 * default.
 */
package com.bririlin.kmp_ai_studio.stackrunner;

public final class NoOpStackRunnerObserver implements StackRunner.StackRunnerObserver {
}
