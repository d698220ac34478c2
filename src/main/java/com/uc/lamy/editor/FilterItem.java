/*
 * One selectable filter: a numeric type, a display title, and a GPU filter object built on demand.
 */
package com.uc.lamy.editor;

public interface FilterItem {
    int getType();
    String getTitle();
    Object createGpuFilter();

}
