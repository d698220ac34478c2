/*
 * Kinds of popup menu actions, grouped by what they target: text, image or table.
 */
package com.alrivik.feature.study.imageocr.popmenu;

public enum MenuType {
    //TEXT_
    TEXT_EDIT,
    TEXT_DELETE,
    TEXT_COPY,
    TEXT_TRANSLATE,
    TEXT_SELECT_ALL,
    TEXT_TABLE_EXTRACT,
    //Image
    IMG_DOWNLOAD,
    IMG_DELETE,
    IMG_REPLACE,
    IMG_SHARE,
    IMG_QRCODE,
    IMG_EDIT,
    IMG_MOVE,
    //table
    TABLE_EXTRACT
}
