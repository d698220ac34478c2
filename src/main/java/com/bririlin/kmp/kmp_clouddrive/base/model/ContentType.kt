package com.bririlin.kmp.kmp_clouddrive.base.model

/**
 * Kind of a cloud-drive file or share, as the share panel and its icons tell them apart.
 */
enum class ContentType {
    FOLDER,
    IMAGE,
    VIDEO,
    VIDEO_LARGE,
    AUDIO,
    DOC,
    XLS,
    PPT,
    PDF,
    TXT,
    ARCHIVE,
    APP,
    OTHERS
}
