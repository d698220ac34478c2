/*
 * Holds four independent ResultHolder value slots (a string, a RemoverCacheKey, a CropRect and a
 * float array), created with the object and exposed through getters so nodes can fill and read
 * them. SmartFillDetectNode creates one, stores it in the node context cache under
 * correct_context, and fills the float and region slots.
 */
package app.scan.detect;

import com.alrivik.feature.study.edit.result.domain.model.CropRect;

import app.remover.RemoverCacheKey;

public class DetectContext {

    private final ResultHolder.ValueSlot<String> stringResult =
            new ResultHolder.ValueSlot<>();


    private final ResultHolder.ValueSlot<RemoverCacheKey> pointResult =
            new ResultHolder.ValueSlot<>();

    private final ResultHolder.ValueSlot<CropRect> regionResult =
            new ResultHolder.ValueSlot<>();


    private final ResultHolder.ValueSlot<float[]> floatsResult =
            new ResultHolder.ValueSlot<>();

    public ResultHolder.ValueSlot<RemoverCacheKey> getPointResult() {
        return pointResult;
    }

    public ResultHolder.ValueSlot<CropRect> getRegionResult() {
        return regionResult;
    }

    public ResultHolder.ValueSlot<float[]> getFloatsResult() {
        return floatsResult;
    }

    public ResultHolder.ValueSlot<String> getStringResult() {
        return stringResult;
    }
}
