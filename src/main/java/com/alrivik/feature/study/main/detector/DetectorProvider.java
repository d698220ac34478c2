/*
 * Supplies detectors by class, together with their rendering host.
 */
package com.alrivik.feature.study.main.detector;

import app.render.ElveLiaRenderer;

public interface DetectorProvider {

    <T extends ICameraRTDetector> T getDetector(Class<T> cls);

    ElveLiaRenderer getHost();
}
