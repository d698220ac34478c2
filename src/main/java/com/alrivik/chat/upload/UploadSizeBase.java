package com.alrivik.chat.upload;

/**
 * Empty base class extended by UploadSizeLimit, with no fields or methods.
 */
public class UploadSizeBase {
}
