/*
 * Skips detection and, for any bitmap, returns the SmartDetResult given at construction, always
 * succeeding. Before reporting, it creates a DetectContext and stores it in the node context cache
 * under correct_context. Its float slot gets the result's four corners, and its region slot gets a
 * CropRect built from those corners with 0 as the second argument.
 */
package app.scan.detect;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.capture.BitmapHolder;

public class SmartFillDetectNode<G> extends IProcessNode<BitmapHolder, Pair<SmartDetResult, BitmapHolder>, G> {

    private final SmartDetResult detectConfig;

    public SmartFillDetectNode(SmartDetResult detectConfig) {
        super("smart_fill_det");
        this.detectConfig = detectConfig;
    }

    @Override
    protected void processInner(@NonNull NodeContext<G> nodeContext, BitmapHolder input,
        @NonNull ResultCallback<Pair<SmartDetResult, BitmapHolder>, G> callback) {
        DetectContext resultHolder = new DetectContext();
        nodeContext.cache.put("correct_context", resultHolder);
        resultHolder.getFloatsResult().setValue(detectConfig.toFourCorners());
        resultHolder.getRegionResult().setValue(new CropRect(detectConfig.toFourCorners(), 0));
        callback.onResult(true, nodeContext, new Pair<>(detectConfig, input));
    }
}
