package com.alrivik.usbextend;

import android.graphics.Bitmap;

import entity.UsbItem;
import mtp.MTPDevice;

/**
 * Looks up a USB entry and its thumbnail by a string key.
 */
public abstract class ThumbnailProvider {
    public abstract UsbItem getEntry(String str);

    public abstract Bitmap getThumbnail(String str);

    /** The device file with this id (ext_file_id of an upload record), copied for upload; null when it cannot be read. */
    public abstract MTPDevice getFileInfo(String fileId);
}
