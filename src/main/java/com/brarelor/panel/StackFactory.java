/*
 * Supplies a new, empty java.util.Stack on every invoke, so callers never share a stack.
 */
package com.brarelor.panel;

import java.util.Stack;

import kotlin.jvm.functions.Function0;

public final class StackFactory implements Function0 {
    public StackFactory() {
    }

    @Override
    public final Object invoke() {
        int initialFlag = ToolPanelsContainer.INITIAL_FLAG;
        return new Stack<>();
    }
}
