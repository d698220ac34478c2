package com.efs.tracing;

/**
 * Upload decision carried by a span context: none uploads normally, sampled marks a trace the
 * sampler left out.
 */
public enum TraceFlag {
    none,
    sampled
}
