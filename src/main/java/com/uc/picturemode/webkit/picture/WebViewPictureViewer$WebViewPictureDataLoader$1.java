/*
 * Callback for a byte-array result: when the bytes and the shared image codec are both non-null,
 * it asks the codec for the image type of those bytes.
 */
package com.uc.picturemode.webkit.picture;

import android.webkit.ValueCallback;

import com.uc.imagecodec.export.IImageCodec;
import com.uc.picturemode.webkit.ImageCodecHolder;

class WebViewPictureViewer$WebViewPictureDataLoader$1 implements ValueCallback<byte[]> {
    WebViewPictureViewer.WebViewPictureDataLoader outer;
    final String url;

    WebViewPictureViewer$WebViewPictureDataLoader$1(WebViewPictureViewer.WebViewPictureDataLoader loader, String url) {
        this.url = url;
    }

    @Override
    public void onReceiveValue(byte[] bytes) {
        // Null bytes end the call without any codec lookup.
        if (bytes != null) {
            IImageCodec codec = ImageCodecHolder.getImageCodec();
            if (codec != null) {
                codec.getImageType(bytes);
            }
        }
    }
}
