/*
 * Media file categories; fromName returns the constant whose name matches exactly,
 * case-sensitively, else UNKNOWN.
 */
package com.alrivik.usbextend.model

enum class FileType {
    UNKNOWN,
    IMAGE,
    VIDEO,
    ;
    companion object {
        fun fromName(value: String): FileType {
            values().forEach {
                if (it.name == value) {
                    return it
                }
            }
            return UNKNOWN
        }
    }
}
