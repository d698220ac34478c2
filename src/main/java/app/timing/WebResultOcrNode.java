/*
 * Turns a PaperInfo recognition result into a response JSON for the selection mode held in
 * context.tag and pushes it to the web result page. A null PaperInfo, or one whose extra JSON has
 * no content for that mode, reports false; otherwise the page is refreshed now or marked for a
 * later refresh, and true is reported.
 */
package app.timing;

import androidx.annotation.NonNull;

import app.capture.PaperInfo;
import app.study.imagemodel.OcrImageInfo;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;

import org.json.JSONObject;

/**
 * ocr的数据集成
 */
public class WebResultOcrNode extends UpdateResultDataNode{

    public WebResultOcrNode(@NonNull WebResultJsEventHelper h) {
        super(h);
    }

    @Override
    protected void processInner(@NonNull NodeContext<OcrImageInfo> context, PaperInfo o, @NonNull ResultCallback<Boolean , OcrImageInfo> callback) {
        OcrImageInfo ocrImageInfo = context.global;

        String selectMode = context.tag;
        JSONObject result = buildResponseJson(selectMode);
        if (o != null) {
            if (ocrImageInfo.detectRect != null) {
                // Records the detection rect under the image's primary path; CropRectCache keeps
                // only the first rect per path.
                CropRectCache.getInstance().putCropRect(o.getPrimaryPath(),ocrImageInfo.detectRect);
            }
            fillResultJson(result, o, ocrImageInfo, "default");
            if (!hasContent(o.getExtraJson(), selectMode)) {
                callback.onResult(false, context, false);
                return;
            }

            // While the page is kept open and the helper can't store yet, only the pending flag is
            // set; otherwise the store flag is cleared before the page is opened.
            if (keepPageOpen && !((WebResultJsEventHelper) resultPage).isCanStore()) {
                //需要挂起刷新
                ((WebResultJsEventHelper) resultPage).setPendingRefresh(true);
            } else {
                ((WebResultJsEventHelper) resultPage).setCanStore(false);
                //直接刷新
                openResultPage(selectMode, result);
            }
            // In group match mode the result is also added to the helper's cached data, whether
            // the refresh ran now or was deferred.
            if (isGroupMatch()) {
                ((WebResultJsEventHelper) resultPage).addCacheData(result);
            }
            callback.onResult(true, context, true);
            return;
        }
        callback.onResult(false, context, false);
    }
}
