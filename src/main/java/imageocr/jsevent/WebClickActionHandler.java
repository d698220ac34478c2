/*
 * onWebClick stamps the click time and passes a request built from the click point and the
 * editor's image URL to reportOcrStats. The observer set in observeClickResult accepts a response
 * only if it repeats the last clicked position within OcrConfig's click timeout of that stamp and
 * a cached OCR result exists for that image and point. It then dispatches a PaperEvent with the
 * cached text. A failed or click-disabled response clears the selection instead.
 */
package imageocr.jsevent;

import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.imageocr.ImageOCRCacheManager;
import com.alrivik.feature.study.edit.imageocr.ImageOcrResultCache;
import com.alrivik.feature.study.edit.imageocr.h5.ImageOCRWebClickLoadingView;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageOCREditActionHandler;
import com.alrivik.feature.study.imageocr.popmenu.OCRPopLayerManager;
import com.alrivik.feature.study.imageocr.viewmodel.ElementData;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.context2.AppContextHolder;
import app.study.ocreditor.OcrEditorController;
import app.study.ocreditor.ValueHolder;

public class WebClickActionHandler extends StatefulPageOCREditActionHandler {
    /**
     * Time of the latest onWebClick, or of construction; responses later than
     * OcrConfig.getClickTimeout() after it are ignored.
     */
    private long clickTimestamp;

    public WebClickActionHandler(@NonNull OcrEditorController editorController,
                                 @NonNull CyleRioViewModel viewModel) {
        super(editorController, viewModel);
        clickTimestamp = System.currentTimeMillis();

        OCRPopLayerManager.getInstance().setPopupView(new ImageOCRWebClickLoadingView(AppContextHolder.getContext()));
        lastTime = 0;
    }

    @Override
    public void onElementsUpdated(List<ElementData> elements, RectF validRect) {
    }

    @Override
    protected void removeTimeoutTask() {
        // Cancels the pending timeoutRunnable; called on every failure path and when a cached
        // result is used.
        ThreadManager.removeRunnable(timeoutRunnable);
    }

    @Override
    protected void observeClickResult() {
        super.observeClickResult();
        clickObserver = response -> {
            // Read when each response arrives, so it compares against the most recent click.
            int[] lastClickedPosition = lastClickPos;
            try {
                if (response == null || !response.isSuccess() || viewModel.getClickEnabled().getValue() == Boolean.FALSE) {
                    viewModel.getSelectionResult().postValue(null);
                    removeTimeoutTask();
                    return;
                }

                // Example: with the default 2000 ms timeout, a response for the clicked point
                // arriving 2500 ms after onWebClick is dropped and the timeout task stays
                // scheduled.
                if (lastClickedPosition[0] == response.getClickPos()[0]
                        && lastClickedPosition[1] == response.getClickPos()[1]
                        && System.currentTimeMillis() - clickTimestamp <= OcrConfig.getClickTimeout()) {
                    int[] pos = response.getClickPos();
                    String key = ImageOcrResultCache.buildKey(response.getImageUrl(), pos[0], pos[1]);
                    // 本次点击，有缓存数据
                    if (ImageOcrResultCache.getInstance().contains(key)) {
                        PaperEvent event = new PaperEvent();

                        event.imageUrl = response.getImageUrl();
                        event.sessionId = response.getSessionId();
                        event.actionId = response.getActionId();
                        event.clickX = pos[0];
                        event.clickY = pos[1];
                        event.recognizedText = ImageOcrResultCache.getInstance().get(key);
                        event.valid = true;

                        removeTimeoutTask();
                        // Only highlight types "txt" and "img" are dispatched; other types just
                        // cancel the timeout.
                        if ("txt".equals(response.getHighlightType()) || "img".equals(response.getHighlightType())) {
                            if (pos.length == 2) {
                                viewModel2.getPaperEventData().dispatch(event);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        };

        // Clears whatever is registered for lifecycleOwner on both streams after the superclass
        // setup, so the new clickObserver is the only click-response observer for that owner.
        viewModel.getSelectionResult().removeObservers(lifecycleOwner);
        viewModel.getClickResponse().clearObservers(lifecycleOwner);
        viewModel.getClickResponse().addObserver(lifecycleOwner, clickObserver);
    }

    @Override
    protected void onWebClick(int clickX, int clickY) {
        // Stamped before the URL check, so even a click that sends nothing restarts the timeout
        // window.
        clickTimestamp = System.currentTimeMillis();
        try {
            String imgUrl = editorController.getImageUrl();
            if (TextUtils.isEmpty(imgUrl)) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("method", "click");
            JSONObject data = new JSONObject();
            // Example: a click at (120, 45) gives data {"location":[120,45],"img_url":<url>}.
            JSONArray arr = new JSONArray();
            arr.add(clickX);
            arr.add(clickY);
            data.put("location", arr);
            data.put("img_url", imgUrl);

            params.put("data", data.toJSONString());
            params.put("session_id", ImageOCRCacheManager.getInstance().getSessionId(imgUrl));
            params.put("action_id", ImageOCRCacheManager.getInstance().getActionId(imgUrl));
            params.put("click_x", String.valueOf(clickX));
            params.put("click_y", String.valueOf(clickY));


            // first_click is computed from isDone before markDone runs for the same URL, so it
            // reflects the state from before this click.
            params.put("first_click", String.valueOf(!ImageOCRCacheManager.getInstance().isDone(imgUrl)));
            params.put("img_url", imgUrl);

            JSONObject ctx = new JSONObject();
            ctx.put("api_version", "v2");
            params.put("context", ctx.toJSONString());

            ImageOCRCacheManager.getInstance().markDone(imgUrl);

            ValueHolder holder = new ValueHolder();
            holder.headers = params;
            // Parameters travel as the holder's headers; any exception while building or reporting
            // is ignored.
            reportOcrStats(holder);
        } catch (Exception e) {
        }
    }

}
