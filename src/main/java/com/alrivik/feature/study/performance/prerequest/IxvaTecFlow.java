package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;

import com.alrivik.feature.study.crop.TopicDetector;

import java.util.HashMap;

/**
 * First step of the pre-detect chain (TopicPrefetchManager.detectAsync): turns the bitmap into the
 * topic detection of it, with the given rotation (TopicDetector.detectTopic), as an observable of the optional detect result;
 * PreDetectResolver flattens it. The bitmap size goes into the stats. GUESS: the stat keys.
 */
public final class IxvaTecFlow implements io.reactivex.functions.Function {

    public final int mode;

    public final HashMap<String, String> statInfo;

    public final String requestId;

    public IxvaTecFlow(int mode, HashMap<String, String> statInfo, String requestId) {
        this.mode = mode;
        this.statInfo = statInfo;
        this.requestId = requestId;
    }

    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        if (statInfo != null) {
            statInfo.put("pre_detect_id", requestId);
            statInfo.put("pre_detect_size", bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        return io.reactivex.Observable.create(emitter -> TopicDetector.detectTopic(mode, bitmap, emitter));
    }
}
