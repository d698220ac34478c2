/*
 * Lists editing modes; a text mode is the only one defined.
 */
package com.bririlin.lorlatro;

public enum QIEditMode {
    /**
     * 文字模式
     */
    TEXT
}
