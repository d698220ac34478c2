/*
 * Empty marker type; PhotoViewRef implements it to carry a PhotoView.
 */
package app.photoview;

public interface PhotoViewMarker {}
