package com.alrivik.chat.upload;

/**
 * Empty base class that UploadItem extends; it adds no state or behavior.
 */
public class UploadItemBase {
}
