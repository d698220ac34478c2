/*
 * Process-wide caps; each Span reads maxEvents on creation and in every addEvent.
 */
package com.efs.tracing;

/**
 * 限制属性数量和事件数量
 */
public class TraceLimits {
    public static int maxAttributes = 100;
    public static int maxEvents = 20;
}
