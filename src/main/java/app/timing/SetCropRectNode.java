/*
 * Pipeline step that takes a detected quad and bitmap pair, stores the quad's corners and whether
 * detection was automatic on the shared OcrImageInfo, and passes only the bitmap on.
 * BuildOcrFilterNode reads these two fields to build its rect parameter.
 */
package app.timing;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.capture.BitmapHolder;
import app.capture.Quad;
import app.study.imagemodel.OcrImageInfo;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import org.jetbrains.annotations.NotNull;

/**
 * 设置裁切检测结果
 */
public class SetCropRectNode extends IProcessNode {
    public SetCropRectNode() {
        super("WebInfoSetCropRect");
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext context, Object input, @NonNull @NotNull ResultCallback callback) {
        Pair<Quad, BitmapHolder> result = (Pair<Quad, BitmapHolder>) input;
        OcrImageInfo imageInfo = (OcrImageInfo) context.global;
        imageInfo.cropRectF = result.first.getCorners();
        imageInfo.detected = result.first.isAutomatic();
        callback.onResult(true, context, result.second);
    }
}
