/*
 * Kinds of attached device; fromName maps an exact, case-sensitive constant name back to its
 * value, else UNKNOW.
 */
package com.alrivik.usbextend.model

enum class DeviceProtocol {
    UNKNOW,//未知设备
    MTP,//可通过mtp匹配到的设备
    MSC,//u盘，支持大容量存储，可以像正常u盘使用
    MOUNT//可通过Mount解析出的设备
    ;

    companion object {
        fun fromName(value: String): DeviceProtocol {
            values().forEach {
                if (it.name == value) {
                    return it
                }
            }
            return UNKNOW
        }
    }
}
