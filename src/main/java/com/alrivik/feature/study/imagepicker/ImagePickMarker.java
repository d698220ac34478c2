/*
 * Empty interface that declares no methods or constants.
 */
package com.alrivik.feature.study.imagepicker;

public interface ImagePickMarker {
}
