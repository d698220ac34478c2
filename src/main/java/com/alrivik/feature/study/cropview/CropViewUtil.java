/*
 * Holds no members.
 */
package com.alrivik.feature.study.cropview;

public final class CropViewUtil {
}
