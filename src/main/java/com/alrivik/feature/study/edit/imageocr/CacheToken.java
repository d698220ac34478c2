/*
 * Empty marker class; the ImageOcrResultCache constructor accepts one as a parameter.
 */
package com.alrivik.feature.study.edit.imageocr;

public final class CacheToken {
}
