/*
 * Kotlin no-argument function that builds a new CameraSettings from the application context on
 * each invoke call.
 */
package app.camera.factory;

import app.context2.AppContextHolder;

import com.alrivik.feature.study.main.camera.CameraSettings;

import kotlin.jvm.functions.Function0;

public final class CameraViewFactory implements Function0<Object> {

    @Override
    public final Object invoke() {
        return new CameraSettings(AppContextHolder.getAppContext());
    }
}
