package app.crop;

import com.google.common.util.concurrent.Futures;
import com.alrivik.feature.study.edit.crop.CropState2;
import com.alrivik.feature.study.edit.result.PaperPageModel;

import app.functions.BooleanCallback;

/**
 * Turns an image path into a crop state for the page model, handed back through Futures.immediateFuture.
 */
public final class CropFunction implements BooleanCallback {
    public final PaperPageModel pageModel;

    public CropFunction(PaperPageModel paperPageModel) {
        this.pageModel = paperPageModel;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a String path, or the cast throws ClassCastException.
        String path = (String) obj;
        CropState2 cropState = CropState2.fromEditResult(this.pageModel);
        cropState.setOriginUrl(path);
        return Futures.immediateFuture(cropState);
    }
}
