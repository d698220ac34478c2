/*
 * Turns the (image path, secondary path) pair from ShowImageNode into a PaperInfo request labelled
 * "contour" with a detection business parameter. The image path rides along as an object extra.
 */
package app.contour;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import app.capture.PaperInfo;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

class ContourRequestNode extends IProcessNode {

    ContourRequestNode(ContourDetectTask contourDetectTask, String key) {
        super(key);
    }

    @Override
    protected void processInner(@NonNull NodeContext nodeContext,
            Object input, @NonNull IProcessNode.ResultCallback callback) {
        //noinspection unchecked
        Pair<String, String> data = (Pair<String, String>) input;
        String secondaryPath = data.second;
        // An empty or null secondary path leaves nothing to send, so the node fails instead of
        // emitting a request.
        if (TextUtils.isEmpty(secondaryPath)) {
            callback.onResult(false, nodeContext, null);
            return;
        }

        PaperInfo info = new PaperInfo();
        info.setLabel("contour");
        // 图像检测的 biz
        info.putParam("business", "doc_contour_detection");
        info.setSecondaryPath(secondaryPath);
        // Stored as an object extra so ParseNode can attach the path to the ContourResult it
        // builds.
        info.putObjectExtra("imagePath", data.first);

        callback.onResult(true, nodeContext, info);
    }
}
