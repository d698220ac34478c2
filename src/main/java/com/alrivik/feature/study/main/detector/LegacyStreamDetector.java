/*
 * Deprecated ElveLia-based detector whose engine is an AlipayQRDetector, created lazily on the
 * first ensureDetector call. The ExtendedDetector hooks do nothing, and isReady always returns
 * true.
 */
package com.alrivik.feature.study.main.detector;

import androidx.annotation.NonNull;

import app.render.ElveLiaRenderer;
import com.alrivik.feature.study.main.detector.qsdetector.AlipayQRDetector;

@Deprecated
public class LegacyStreamDetector extends ElveLiaRealTimeDetector implements ExtendedDetector {

    public LegacyStreamDetector(@NonNull ElveLiaRenderer runtime) {
        super(runtime);
    }

    @Override
    public void initialize() {
        // do nothing
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void stopAnalysis() {
        // do nothing
    }

    @Override
    protected void ensureDetector() {
        // Creates the engine once; later calls reuse it.
        if (engine == null) {
            engine = new AlipayQRDetector();
        }
    }
}
