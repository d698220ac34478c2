/*
 * Enumerates three sources a file can come from: unknown, camera, or album.
 */
package com.alrivik.chat.qk_export

enum class FileSourceType {
    UNKNOWN,
    CAMERA,
    ALBUM
}
