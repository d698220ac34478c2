/*
 * Applies a successful strategy result from ResultPresenter.render to the view model on the main
 * thread. It records the result id in the request, then publishes the text, an optional bitmap and
 * the shape list. In select mode it publishes the value of the first selected shape. Otherwise it
 * sends the result to the page through updateResult.
 */
package app.camera.jsbridge;

import android.text.TextUtils;

import com.alrivik.brivanix.utils.ProImageUtils;

import java.util.Iterator;
import java.util.List;

import io.reactivex.functions.Consumer;
import paper.task.ShapeData;
import strategy.ResultData;

public final class ResultConsumer implements Consumer {
    public final ResultPresenter presenter;
    public final ImageActionParams request;

    public ResultConsumer(ResultPresenter resultPresenter, ImageActionParams imageActionParams) {
        this.presenter = resultPresenter;
        this.request = imageActionParams;
    }

    @Override // functions.Consumer2
    public final void accept(Object obj) {
        ResultData resultData = (ResultData) obj;
        ResultPresenter resultPresenter = this.presenter;
        // This call throws NullPointerException at once if the presenter is null.
        resultPresenter.getClass();
        boolean isEmpty = TextUtils.isEmpty(resultData.getId());
        ImageActionParams imageActionParams = this.request;
        // The first non-empty id wins: an id already stored in the request is never overwritten by
        // a later result.
        if (!isEmpty && TextUtils.isEmpty(imageActionParams.getResultId())) {
            imageActionParams.setResultId(resultData.getId());
        }
        CameraViewModel cameraViewModel = resultPresenter.viewModel;
        cameraViewModel.getTextLive().setValue(resultData.getText());
        if (resultData.getImageSource() != null) {
            // A bitmap is loaded only when the result names an image source; otherwise the bitmap
            // value is left unchanged.
            cameraViewModel.getBitmapLive().setValue(ProImageUtils.loadBitmap(resultData.getImageSource(), 2000L, resultData.getImageExtra()));
        }
        cameraViewModel.getListLive().setData(resultData.getShapes());
        if (imageActionParams.isSelectMode()) {
            // Only the first shape with isSelected true counts. A null list, or one with nothing
            // selected, publishes null.
            List<ShapeData> shapes = resultData.getShapes();
            Object selected = null;
            if (shapes != null) {
                Iterator<ShapeData> it = shapes.iterator();
                while (true) {
                    if (it.hasNext()) {
                        ShapeData next = it.next();
                        if (next.isSelected()) {
                            selected = next.getValue();
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            cameraViewModel.getDataLive2().setData(selected);
        } else {
            // The page gets the result and its code with resendWordPair true, so the latest word
            // pair follows the result.
            resultPresenter.updateResult(resultData.getResult(), resultData.getCode(), true);
            cameraViewModel.getLoadingLive().postValue(Boolean.TRUE);
        }
        // The hidden flag is set to false in both modes, matching ErrorConsumer.
        cameraViewModel.getHiddenLive().emit(Boolean.FALSE);
    }
}
