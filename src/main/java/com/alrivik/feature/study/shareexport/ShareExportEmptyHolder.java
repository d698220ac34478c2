/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.alrivik.feature.study.shareexport;

public final class ShareExportEmptyHolder {
}
