/*
 * Callback that takes a URL string and asks the provider to build a CropState2 for the stored
 * image. It stamps that URL onto both the result and the image, then returns the result as an
 * already completed future.
 */
package app.cylerio.pages;

import com.google.common.util.concurrent.Futures;
import com.alrivik.feature.study.edit.crop.CropState2;

import app.functions.BooleanCallback;
import app.study.imagemodel.OcrImageInfo;

public final class CropTextUploadFunction implements BooleanCallback {

    public final PageCropProvider handler;

    public final OcrImageInfo request;

    public CropTextUploadFunction(PageCropProvider handler, OcrImageInfo request) {
        this.handler = handler;
        this.request = request;
    }

    @Override
    public final Object invoke(Object path) {
        // The argument must be a String or null; any other type makes this cast throw
        // ClassCastException, and null is passed on as the URL.
        String url = (String) path;

        PageCropProvider provider = handler;
        OcrImageInfo image = request;
        CropState2 task = provider.buildCropResult(image);
        task.setOriginUrl(url);
        image.setSubjectName(url);
        return Futures.immediateFuture(task);
    }
}
