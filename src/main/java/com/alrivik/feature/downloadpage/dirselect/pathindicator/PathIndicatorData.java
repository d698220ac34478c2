/*
 * One breadcrumb cell: a path segment (TEXT) or a separator (INDICATOR).
 */
package com.alrivik.feature.downloadpage.dirselect.pathindicator;

public class PathIndicatorData {

    public enum Type {
        TEXT,
        INDICATOR,
    }

    public String text;
    public Type type;
}
