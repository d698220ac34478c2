/*
 * Holds an edited image's local path and network URL, a second pair for the wipe image, the edit
 * type (ORIGIN by default) and a wipe-with-edit flag.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.scank.feature.assetedit.helper.EditType

data class ImageEditState(
    var imagePath: String? = null, // 本地路径
    var imageUrl: String? = null, // 网络地址

    var wipeImagePath: String? = null, // 本地路径
    var wipeImageUrl: String? = null, // 网络地址

    val editType: EditType = EditType.ORIGIN,
    val hasWipeWriteWithEdit: Boolean = false,


)
