/*
 * Empty StackRunnerHook implementation; every hook method falls back to its interface default.
 */
package com.bririlin.kmp_ai_studio.stackrunner;

public final class NoOpStackRunnerHook implements StackRunner.StackRunnerHook {
}
