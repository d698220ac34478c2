/*
 * Empty interface with no methods; ImageOcrManager implements it.
 */
package com.alrivik.feature.study.edit.imageocr;

public interface ImageOcrService {
}
