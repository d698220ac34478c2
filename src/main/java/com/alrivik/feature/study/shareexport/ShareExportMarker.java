/*
 * Declares a marker interface with no members.
 */
package com.alrivik.feature.study.shareexport;

public interface ShareExportMarker {
}
