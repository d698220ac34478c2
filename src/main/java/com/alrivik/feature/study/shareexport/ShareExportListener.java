/*
 * Declares an empty interface with no methods to implement.
 */
package com.alrivik.feature.study.shareexport;

public interface ShareExportListener {
}
