/*
 * Empty final class with no members, state or behavior.
 */
package com.alrivik.feature.study.edit.imageocr;

public final class ImageOcrConfig {
}
