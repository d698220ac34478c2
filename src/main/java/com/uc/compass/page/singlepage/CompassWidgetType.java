/*
 * Classifies a widget as a bar item, a bar background or other.
 */
package com.uc.compass.page.singlepage;

/**
 * Widget types
 */
public enum CompassWidgetType {
    BAR_ITEM,
    BAR_BACKGROUND,
    OTHER
}
