/*
 * Real-time detector on an ElveLia host whose engine is a QSClassifyDetector, created lazily.
 */
package com.alrivik.feature.study.main.detector;

import androidx.annotation.NonNull;

import app.render.ElveLiaRenderer;
import com.alrivik.feature.study.main.detector.qsdetector.QSClassifyDetector;

public class ClassifyRealTimeDetector extends AbstractRealTimeDetector {
    public ClassifyRealTimeDetector(@NonNull ElveLiaRenderer host) {
        super(host, null);
    }

    @Override
    protected void initDetector() {
        // The null check makes creation happen only once per instance.
        if (detector == null) {
            detector = new QSClassifyDetector();
        }
    }
}
