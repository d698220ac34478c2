/*
 * Marker interface with no methods, implemented by request types such as FileImportRequest.
 */
package com.alrivik.feature.filepicker.camera.file;

public interface FilePickRequest {
}
