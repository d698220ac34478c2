package com.alrivik.feature.download;

/**
 * Download priority, lowest first. The ordinal is sent across processes, so the order must not change.
 */
public enum Priority {
    LOW,
    NORMAL,
    HIGH
}
