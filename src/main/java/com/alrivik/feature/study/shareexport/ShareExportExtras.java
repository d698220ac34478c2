/*
 * An empty final class with no fields or methods, used as a parameter type.
 */
package com.alrivik.feature.study.shareexport;

public final class ShareExportExtras {}
