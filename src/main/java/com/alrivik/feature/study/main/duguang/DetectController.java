/*
 * Marker interface for detect controllers; it declares no methods.
 */
package com.alrivik.feature.study.main.duguang;

public interface DetectController {
}
