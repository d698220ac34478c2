/*
 * Map step that, when the flag is true, initialises the topic detector model and schedules a 30000
 * ms timeout; either flag value is passed on unchanged.
 */
package com.alrivik.feature.study.performance.prerequest;

import com.alrivik.feature.study.crop.TopicDetector;

public final class CropPrepareFunction implements io.reactivex.functions.Function {

    @Override
    public final Object apply(Object obj) {
        Boolean ready = (Boolean) obj;
        if (ready) {
            TopicDetector.initModel();
            TopicDetector.scheduleTimeout(30000L);
        }
        return ready;
    }
}
