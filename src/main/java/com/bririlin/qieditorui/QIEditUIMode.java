/*
 * Edit modes the editor UI can be in, with NULL meaning none.
 */
package com.bririlin.qieditorui;

import com.bririlin.qieditorui.toolbar.QIToolType;

public enum QIEditUIMode {
    NULL,
    TEXT,
    GRAFFITI,
    MOSAIC,
    DOC_FILTER,
    CROP;

    /**
     * Maps a toolbar type to the mode of the same name, so GRAFFITI gives GRAFFITI. Any other
     * type, including null, gives NULL.
     */
    public static QIEditUIMode from(QIToolType type) {
        return type == QIToolType.GRAFFITI ? GRAFFITI :
                type == QIToolType.TEXT ? QIEditUIMode.TEXT :
                        type == QIToolType.MOSAIC ? QIEditUIMode.MOSAIC :
                                type == QIToolType.DOC_FILTER ? QIEditUIMode.DOC_FILTER :
                                        type == QIToolType.CROP ? QIEditUIMode.CROP : QIEditUIMode.NULL;
    }
}
