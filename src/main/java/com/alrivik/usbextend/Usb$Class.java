package com.alrivik.usbextend;

/**
 * USB interface class codes; VALUE is compared directly against UsbInterface.getInterfaceClass().
 */
public enum Usb$Class {
    USB_CLASS_AUDIO(1),
    USB_CLASS_COMM(2),
    USB_CLASS_HID(3),
    USB_CLASS_PHYSICA(5),
    USB_CLASS_STILL_IMAGE(6),
    USB_CLASS_PRINTER(7),
    USB_CLASS_MASS_STORAGE(8),
    USB_CLASS_HUB(9),
    USB_CLASS_CDC_DATA(10),
    USB_CLASS_CSCID(11),;

    /**
     * Mutable public field; reassigning it changes every comparison that reads it.
     */
    public int VALUE;

    Usb$Class(int i) {
        VALUE = i;
    }
}
