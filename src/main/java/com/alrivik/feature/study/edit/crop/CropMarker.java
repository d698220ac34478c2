/*
 * Declares an empty marker interface that adds no methods or state.
 */
package com.alrivik.feature.study.edit.crop;

public interface CropMarker {
}
