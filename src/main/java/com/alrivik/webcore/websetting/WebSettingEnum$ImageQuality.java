package com.alrivik.webcore.websetting;

/**
 * Image quality of web pages. Its ordinal is what is stored under "ImageQuality", where 0 means no-image mode
 * (see SettingChangeListener).
 */
public enum WebSettingEnum$ImageQuality {
    ImageQualiyNoImage,
    ImageQualityFullColor
}
