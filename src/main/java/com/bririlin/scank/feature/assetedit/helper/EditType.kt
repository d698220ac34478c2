/*
 * Names the kinds of image edit that openImageEdit receives as its editType.
 */
package com.bririlin.scank.feature.assetedit.helper

enum class EditType {
    CROP,
    GRAFFITI,
    MOSAIC,
    DOC_FILTER,
    TEXT,
    PAINT_REMOVE,
    ORIGIN,
    WATER_MARK,
    SIGN,
    UNKNOWN;
}
