/*
 * Callback that holds a save target, a file name, the image URL, a transcode flag and a result
 * callback from construction, and passes them with the image bytes to
 * WebViewPictureSaveHelper.saveImageAsync when the bytes arrive.
 */
package com.uc.picturemode.webkit.picture;

import android.webkit.ValueCallback;

class WebViewPictureViewer$WebViewPictureDataLoader$2 implements ValueCallback<byte[]> {
    WebViewPictureViewer.WebViewPictureDataLoader outer;
    final String path;
    final String fileName;
    final String imageUrl;
    final boolean transcode;
    final ValueCallback resultCallback;

    WebViewPictureViewer$WebViewPictureDataLoader$2(WebViewPictureViewer.WebViewPictureDataLoader loader, String path, String fileName, String imageUrl, boolean transcode, ValueCallback resultCallback) {
        this.path = path;
        this.fileName = fileName;
        this.imageUrl = imageUrl;
        this.transcode = transcode;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onReceiveValue(byte[] data) {
        // The bytes go on exactly as received, so a null result reaches the helper unchanged.
        WebViewPictureSaveHelper.saveImageAsync(this.path, this.fileName, this.imageUrl, this.transcode, this.resultCallback, data);
    }
}
