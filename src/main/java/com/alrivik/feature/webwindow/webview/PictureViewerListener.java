package com.alrivik.feature.webwindow.webview;

/**
 * Opens and closes the picture viewer over a web window's page.
 */
public interface PictureViewerListener {
    /** Opens the viewer on the page's pictures, starting at imageUrl (null: the first one). */
    void openPictureViewer(String imageUrl);

    void closePictureViewer();

    boolean isPictureViewerOpened();
}
