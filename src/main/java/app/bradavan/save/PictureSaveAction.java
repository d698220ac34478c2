/*
 * Runs once an image load finishes. If the LoadResult status is SUCCESS, it saves the model's
 * picture with PictureSaveUtil, and BundleCallback turns the save's result Bundle into a Boolean
 * for the callback. Any other status reports false at once.
 */
package app.bradavan.save;

import android.webkit.ValueCallback;

import com.alrivik.feature.bradavan.model.PicInfo;
import com.alrivik.feature.bradavan.stat.ResultStatus;
import com.alrivik.feature.bradavan.util.PictureSaveUtil;

import app.functions.BooleanCallback;

import app.bradavan.load.LoadResult;

import kotlin.Unit;

public final class PictureSaveAction implements BooleanCallback {
    public final ValueCallback callback;
    public final PicInfo model;

    @Override // app.functions.BooleanCallback
    public final Object invoke(Object obj) {
        LoadResult loadResult = (LoadResult) obj;
        if (loadResult.getStatus() == ResultStatus.SUCCESS) {
            PicInfo picInfo = this.model;
            String name = picInfo.getPath();
            // When the path is null, no save starts and the callback gets no value.
            if (name != null) {
                PictureSaveUtil.saveImage(name, picInfo.getConvertFormat(), new BundleCallback(this.callback));
            }
        } else {
            this.callback.onReceiveValue(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }

    public PictureSaveAction(PicInfo picInfo, ValueCallback valueCallback) {
        this.model = picInfo;
        this.callback = valueCallback;
    }
}
