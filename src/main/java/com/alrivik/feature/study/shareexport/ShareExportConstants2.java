/*
 * Final class with no fields or methods; it holds no values or state.
 */
package com.alrivik.feature.study.shareexport;

public final class ShareExportConstants2 {
}
