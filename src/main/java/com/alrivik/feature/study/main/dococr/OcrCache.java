/*
 * Marker type with no methods; DiskOcrCache implements it.
 */
package com.alrivik.feature.study.main.dococr;

public interface OcrCache {
}
