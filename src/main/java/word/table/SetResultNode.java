/*
 * Copies the detected quad into the image: whether detection was automatic, the detected corners,
 * and the crop rectangle when none is set yet. It then recycles the decoded bitmap, which no later
 * node receives.
 */
package word.table;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.capture.BitmapHolder;
import app.capture.Quad;
import app.study.imagemodel.OcrImageInfo;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

class SetResultNode extends IProcessNode<Pair<Quad, BitmapHolder>, Void, OcrImageInfo> {

    SetResultNode(WordTask t, String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext<OcrImageInfo> nodeContext, Pair<Quad, BitmapHolder> input, @NonNull ResultCallback<Void, OcrImageInfo> callback) {
        OcrImageInfo imageInfo = (OcrImageInfo) nodeContext.global;
        imageInfo.detected = input.first.isAutomatic();
        imageInfo.detectRect = input.first.getCorners();
        // Only an unset crop is filled, so a crop already on the image is kept.
        if (imageInfo.cropRectF == null) {
            imageInfo.setCropRect(input.first.getCorners());
        }
        // The remote path gives a null holder, and a holder may lack a bitmap, so both are checked
        // before recycling.
        if (input.second != null && input.second.getBitmap() != null) {
            input.second.getBitmap().recycle();
        }
        callback.onResult(true, nodeContext, null);
    }
}
