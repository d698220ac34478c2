package com.MelvaLor.Apollo.util;

/**
 * Whether the device can decode an HDR format.
 */
public enum HDRSupportStatus {
    SUPPORTED,
    UNSUPPORTED
}
