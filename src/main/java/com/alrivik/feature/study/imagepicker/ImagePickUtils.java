/*
 * Final class with no members; it offers no utilities.
 */
package com.alrivik.feature.study.imagepicker;

public final class ImagePickUtils {
}
