package com.alrivik.webcore.websetting;

/**
 * Page pre-read mode. Its ordinal is what is stored under "PrereadOptions", where 0 means no pre-reading
 * (see SettingChangeListener).
 */
public enum WebSettingEnum$PrereadType {
    PrereadTypeNone,
    PrereadTypeWapAndWeb
}
