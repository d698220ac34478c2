/*
 * Maps each file kind to an integer code; codes 4 to 6 are unused.
 */
package com.bririlin.kmp.kmp_clouddrive.share

/**
 *  文件类型
 */
enum class FileType(val type: Int) {

    FOLDER(0),  // 文件夹

    FILE(1),    // 文件

    IMAGE(2),

    VIDEO(3),

    OTHER(7)
}
