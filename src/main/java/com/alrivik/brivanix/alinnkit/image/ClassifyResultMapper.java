/*
 * Converts an Optional detection result into a DetectResult for the JS API, or fails the stream
 * when the Optional is empty.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.PointF;
import android.util.Pair;

import com.alrivik.base.rxutils.RxCustomException;

import java.util.Map;

import io.reactivex.functions.Function;
import util.optional.Optional;

public final class ClassifyResultMapper implements Function {
    /**
     * A single-element array that is read at apply time, so the mode value present when the result
     * arrives is the one reported, even if it was set after construction.
     */
    public final int[] modeHolder;

    public ClassifyResultMapper(int[] modeHolder) {
        this.modeHolder = modeHolder;
    }

    @Override
    public final Object apply(Object input) throws RxCustomException {
        Optional optional = (Optional) input;
        if (optional.isPresent()) {
            BrivaNixImageJsApi.DetectResult detectResult = new BrivaNixImageJsApi.DetectResult();
            // A present Optional whose value is null still yields a DetectResult with status 0,
            // but with no points or extras.
            if (optional.get() != null) {
                detectResult.points = (PointF[]) ((Pair) optional.get()).first;
                detectResult.extras = (Map) ((Pair) optional.get()).second;
            }
            detectResult.mode = this.modeHolder[0];
            detectResult.status = 0;
            return detectResult;
        }
        // An empty Optional ends the stream with an RxCustomException carrying code -3 and an
        // empty message.
        throw new RxCustomException(-3, "");
    }
}
