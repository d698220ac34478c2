/*
 * Turns the detection pair into a new DetectContext, filling its float result with the four
 * corners and its region with a CropRect built from them with 0. It stores the context under
 * correct_context, where CorrectIdNode removes it. The pair is passed on unchanged, and any
 * context left under that key by an earlier run is replaced.
 */
package app.scan.detect;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.capture.BitmapHolder;

import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

public class SmartDetUpdateNode extends IProcessNode {
    public SmartDetUpdateNode() {
        super("smart_update_det");
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext context, Object param, @NonNull IProcessNode.ResultCallback callback) {
        Pair<SmartDetResult, BitmapHolder> pair = (Pair<SmartDetResult, BitmapHolder>) param;
        DetectContext detectContext = new DetectContext();
        context.cache.put("correct_context", detectContext);
        detectContext.getFloatsResult().setValue(pair.first.toFourCorners());
        detectContext.getRegionResult().setValue(new CropRect(pair.first.toFourCorners(), 0));
        callback.onResult(true, context, pair);
    }
}
