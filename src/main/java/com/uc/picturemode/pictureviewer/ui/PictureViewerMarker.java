/*
 * Declares an empty interface, so implementing it adds no methods.
 */
package com.uc.picturemode.pictureviewer.ui;

public interface PictureViewerMarker {}
