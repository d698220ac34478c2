package com.alrivik.feature.mellazo2.photoviewer;

/**
 * Marker interface with no methods. Implementers add no behaviour through it.
 */
public interface PhotoViewerListener {
}
