/*
 * Enumerates five tool kinds as plain constants with no fields or behaviour.
 */
package com.bririlin.qieditorui.toolbar;

public enum QIToolType {
    CROP, DOC_FILTER, GRAFFITI, MOSAIC, TEXT,

}
