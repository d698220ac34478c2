package com.talvovex.home.tab.editor

/**
 * Every field is mutable with a default, so an instance can be built empty and filled field by
 * field.
 */
data class EditorImageItem(
    var offset: Long = 0,
    var targetUrl: String? = null,
    var type: Int = 0,
    var scene: String? = null,
    var isPrivate: Boolean = false,
    var recordId: String? = null,
    var thumbnail: String? = null,
    var previewUrl: String? = null,
    var id: Int = 0,
    var fid: String? = null
) {
    /** The work's detail page (the create tab's name for targetUrl). */
    var detailUrl: String?
        get() = targetUrl
        set(value) {
            targetUrl = value
        }

    /** The shown image (the create tab's name for previewUrl). */
    var url: String?
        get() = previewUrl
        set(value) {
            previewUrl = value
        }

    /** Where a save fetches the image from. */
    var downloadUrl: String? = null
}
