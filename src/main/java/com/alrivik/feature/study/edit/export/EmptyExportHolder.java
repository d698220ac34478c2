/*
 * Holds no members; ShareExportHandler takes it as its last constructor argument.
 */
package com.alrivik.feature.study.edit.export;

public final class EmptyExportHolder {
}
