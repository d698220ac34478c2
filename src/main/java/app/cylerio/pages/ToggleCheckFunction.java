/*
 * Callback that, when invoked, loads the page crop for the stored image through the provider and
 * returns that call's result.
 */
package app.cylerio.pages;

import app.functions.BooleanCallback;
import app.study.imagemodel.OcrImageInfo;

public final class ToggleCheckFunction implements BooleanCallback {

    public final PageCropProvider handler;

    public final OcrImageInfo request;

    public ToggleCheckFunction(PageCropProvider handler, OcrImageInfo imageRequest) {
        this.handler = handler;
        this.request = imageRequest;
    }

    @Override
    public final Object invoke(Object it) {
        // The argument must be a Boolean or null; anything else makes this cast throw
        // ClassCastException before any loading happens.
        Boolean checked = (Boolean) it;
        return handler.loadPageCrop(request);
    }
}
