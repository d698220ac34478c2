/*
 * Listener for the startCrop task that reacts only to failed node results. It logs every result,
 * shows a generic failure toast unless the failing node is an UpdateResultDataNode, and sends an
 * UNKNOWN_ERROR "task failed" result to JavaScript.
 */
package app.scan.crop;

import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import camera.nodestat.CameraLog;
import jssdk.JsCallback;
import app.study.imagemodel.OcrImageInfo;
import app.timing.UpdateResultDataNode;
import app.walle.ProcessListener;

class CropResultListener implements ProcessListener {
    final JsCallback jsCallback;

    CropResultListener(CropTaskManager taskManager, OcrImageInfo task, String taskKey, CropParams cropParams, boolean jsCallbackOnEnd, boolean userClip, JsCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onNodeResult(boolean success, @Nullable IProcessNode node) {
        CameraLog.log("jsApiCrop node " + success);
        // A successful node result sends nothing to JavaScript from this listener. Only failures
        // reach the callback.
        if (!success) {
            // An UpdateResultDataNode failure skips the toast but still gets the JS error reply
            // below.
            if (!(node instanceof UpdateResultDataNode)) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CommonTaskUtils_85ce1d60), Toast.LENGTH_SHORT);
            }
            JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "task failed");
            jsCallback.onResult(result);
        }
    }

    @Override
    public void onNodeMessage(int message, IProcessNode node, Object param2) {

    }

    @Override
    public void onNodeCancel(IProcessNode node) {

    }

    @Override
    public void onNodeFinish(@Nullable IProcessNode node) {

    }
}
