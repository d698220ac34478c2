package com.alrivik.usbextend;

import android.graphics.Bitmap;

import entity.UsbItem;

/**
 * Looks up a USB entry and its thumbnail by a string key.
 */
public abstract class ThumbnailProvider {
    public abstract UsbItem getEntry(String str);

    public abstract Bitmap getThumbnail(String str);
}
