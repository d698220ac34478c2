/*
 * Runnable holding an ImageOCRWebPresenter. run passes it to the static sendEditFinishEvent, so
 * that call can be handed around as a Runnable.
 */
package imageocr.jsevent;

import com.alrivik.feature.study.edit.imageocr.h5.ImageOCRWebPresenter;

public final class HandlerRunnable implements Runnable {

    public final ImageOCRWebPresenter handler;

    public HandlerRunnable(ImageOCRWebPresenter imageOCRWebPresenter) {
        this.handler = imageOCRWebPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ImageOCRWebPresenter.sendEditFinishEvent(this.handler);
    }
}
