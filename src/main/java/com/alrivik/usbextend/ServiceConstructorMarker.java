package com.alrivik.usbextend;

/**
 * Constructor tag type only; InstanceHolder passes null.
 */
public final class ServiceConstructorMarker {
}
