package ocrcallback;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.imageocr.interact.IInteractHandler;

import app.study.ocreditor.RequestParams2;
import imageedit.stat.OcrCreditTrace;
import s41.OcrEditViewModel;

/**
 * Result of the handwriting edit request: ends the action's trace (a null result is a failure) and asks the
 * editor to refresh.
 */
public final class EditResultCallback implements ValueCallback<RequestParams2> {
    public final OcrEditViewModel viewModel;
    public final IInteractHandler.InteractInfo interactInfo;

    public EditResultCallback(OcrEditViewModel viewModel, IInteractHandler.InteractInfo interactInfo) {
        this.viewModel = viewModel;
        this.interactInfo = interactInfo;
    }

    @Override
    public void onReceiveValue(RequestParams2 result) {
        if (!TextUtils.isEmpty(interactInfo.targetKey)) {
            OcrCreditTrace.getInstance(interactInfo.targetKey)
                    .onActionResult(result != null, result != null ? 0 : 1, result != null ? "" : "no result");
        }
        viewModel.getRefreshEvent().postEvent(null);
    }
}
