/*
 * Single-method contract for anything that can hand back a display label as a string.
 */
package com.alrivik.feature.downloadpage.dialog;

public interface LabelProvider {
    String getLabel();
}
