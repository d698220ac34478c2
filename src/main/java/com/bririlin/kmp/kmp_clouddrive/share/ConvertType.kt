/*
 * Lists the document conversion targets, with UNKNOWN for anything else.
 */
package com.bririlin.kmp.kmp_clouddrive.share

/**
 *  转换类型
 *  TXT/PDF/XLS/DOC/PPT/LONG_IMG/PAGE_IMG
 */
enum class ConvertType {

    TXT,

    PDF,

    XLS,

    DOC,

    PPT,

    LONG_IMG,

    PAGE_IMG,

    UNKNOWN
}
