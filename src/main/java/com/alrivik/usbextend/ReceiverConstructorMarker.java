package com.alrivik.usbextend;

/**
 * Constructor tag type only; UsbService passes null.
 */
public final class ReceiverConstructorMarker {
}
