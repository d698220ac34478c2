package com.alrivik.usbextend;

/**
 * Interface subclass codes, compared against UsbInterface.getInterfaceSubclass(); the numbers
 * mirror Usb$Class one-for-one.
 */
public enum Usb$SubClass {
    USB_INTERFACE_SUBCLASS_BOOT(1),
    USB_INTERFACE_SUBCLASS_COMMUNICATIONS(2),
    USB_INTERFACE_SUBCLASS_HID(3),
    USB_INTERFACE_SUBCLASS_PHYSICAL(5),
    USB_INTERFACE_SUBCLASS_IMAGE(6),
    USB_INTERFACE_SUBCLASS_PRINTER(7),
    USB_INTERFACE_SUBCLASS_STORAGE(8),
    USB_INTERFACE_SUBCLASS_HUB(9),
    USB_INTERFACE_SUBCLASS_CDC_DATA(10),
    USB_INTERFACE_SUBCLASS_SMART_CARD(11),;

    public int VALUE;

    Usb$SubClass(int i) {
        VALUE = i;
    }
}
