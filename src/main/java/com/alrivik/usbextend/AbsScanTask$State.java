package com.alrivik.usbextend;

/**
 * Lifecycle states for a scan task; cancelled is distinct from idle so a stopped scan can be told
 * apart from one never started.
 */
public enum AbsScanTask$State {
    idle,
    scanning,
    cancelled
}
