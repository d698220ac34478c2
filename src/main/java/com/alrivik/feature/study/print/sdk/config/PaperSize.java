/*
 * Lists the three paper sizes and turns a size name into one, mapping any unrecognised name to A4.
 */
package com.alrivik.feature.study.print.sdk.config;

/**
 * Paper size
 */
public enum PaperSize {
    A3, A4, A5;

    public static PaperSize fromJsValue(String pageSize) {
        switch (pageSize) {
            case "A3":
                return A3;
            case "A4":
                return A4;
            case "A5":
                return A5;
            default:
                return A4;
        }
    }
}
