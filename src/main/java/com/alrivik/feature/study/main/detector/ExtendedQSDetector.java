/*
 * Real-time detector whose engine is a RealtimeClassifyDetector, created lazily.
 */
package com.alrivik.feature.study.main.detector;

import androidx.annotation.NonNull;

import app.render.ElveLiaRenderer;
import com.alrivik.feature.study.main.detector.qsdetector.RealtimeClassifyDetector;

public class ExtendedQSDetector extends AbstractRealTimeDetector {
    public ExtendedQSDetector(@NonNull ElveLiaRenderer host) {
        super(host, null);
    }

    @Override
    public boolean isSupported() {
        // Reports support unconditionally, whatever the host or device.
        return true;
    }

    @Override
    protected void initDetector() {
        if (detector == null) {
            detector = new RealtimeClassifyDetector();
        }
    }
}
