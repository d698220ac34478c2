/*
 * Handles the bytes returned for one image request. The image codec reports the type of the data,
 * and the data counts as valid only when bytes exist and the type is non-zero. Validity, length
 * and data then go to the data loader registered for that image URL.
 */
package com.uc.picturemode.webkit.picture;

import android.webkit.ValueCallback;

import com.uc.imagecodec.export.IImageCodec;
import com.uc.imagecodec.export.ImageCodecFactory;
import com.uc.picturemode.pictureviewer.interfaces.PictureDataDispatcher;

class WebViewPictureLoader$2 implements ValueCallback<byte[]> {
    final WebViewPictureLoader loader;
    final String imageUrl;

    WebViewPictureLoader$2(WebViewPictureLoader loader, String imageUrl) {
        this.loader = loader;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onReceiveValue(byte[] value) {
        int imageType;
        if(value != null) {
            IImageCodec codec = ImageCodecFactory.getImageCodecImpl(WebViewPictureLoader.getViewManager(this.loader).getContext());
            if(codec != null) {
                imageType = codec.getImageType(value);
            } else {
                // Without a codec the type stays 0, so the data is reported as invalid with length
                // 0.
                imageType = 0;
            }
        } else {
            imageType = 0;
        }

        boolean valid;
        if(value == null || imageType == 0) {
            valid = false;
        } else {
            valid = true;
        }

        int length;
        if(valid) {
            length = value.length;
        } else {
            length = 0;
        }

        // If no loader with exactly this URL is registered, for example after a failure removed
        // it, the result is dropped.
        PictureDataDispatcher dispatcher = WebViewPictureLoader.callFindDataLoader(this.loader, this.imageUrl);

        if(dispatcher != null) {
            dispatcher.dispatch(valid, length, value, this.imageUrl);
        }
    }
}
