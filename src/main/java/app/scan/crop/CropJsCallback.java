/*
 * Reports a cropping task's outcome back to a JavaScript caller, and only onNodeResult does
 * anything. On success it builds a JSON payload from the shared OcrImageInfo (cache id, rotation,
 * crop rectangle) and sends an OK result. A failed node, or any exception while building the
 * reply, becomes an UNKNOWN_ERROR result instead.
 */
package app.scan.crop;

import androidx.annotation.Nullable;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.alinnkit.image.ExcelImageJsApi;

import jssdk.JsCallback;
import app.study.imagemodel.OcrImageInfo;
import app.walle.ProcessListener;

import org.json.JSONObject;

class CropJsCallback implements ProcessListener {
    final JsCallback jsCallback;
    /**
     * The fields read on success (subject name, rotation, cropRectF) are the ones SetCacheIdNode
     * writes onto the node context's global task near the end of the startCropWithCache chain.
     */
    final OcrImageInfo task;

    CropJsCallback(CropTaskManager taskManager, OcrImageInfo task, JsCallback jsCallback) {
        this.task = task;
        this.jsCallback = jsCallback;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onNodeResult(boolean success, @Nullable IProcessNode node) {
        OcrImageInfo task = this.task;
        JsCallback jsCallback = this.jsCallback;
        try {
            if (success) {
                JSONObject data = new JSONObject();
                data.put("success", true);
                // cache_id carries the subject name, which SetCacheIdNode sets to the key of the
                // resulting SmartImageCache.
                data.put("cache_id", task.getSubjectName());
                data.put("rotate", task.getRotation());
                data.put("rect", ExcelImageJsApi.floatArrayToString(task.cropRectF));
                JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, data);
                jsCallback.onResult(result);
            } else {
                // The message is the failing node's name followed directly by its error message,
                // with no separator between them.
                JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, node.getNodeName() + node.getErrorMessage());
                jsCallback.onResult(result);
            }
        } catch (Throwable e) {
            JSApiResult jsResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString());
            jsCallback.onResult(jsResult);
        }
    }

    @Override
    public void onNodeMessage(int message, IProcessNode node, Object param2) {

    }

    @Override
    public void onNodeCancel(IProcessNode node) {

    }

    @Override
    public void onNodeFinish(IProcessNode node) {

    }
}
