/*
 * Preview that supplies a viewport even before layout by reusing the last laid-out size saved in
 * Prefs, when the static defaultViewportEnabled flag is on. Each call made with a real size saves
 * that size for later instances. Without a real size, the saved size (1080 by 1440 if none is
 * stored) is used, or null is returned when the flag is off.
 */
package com.alrivik.feature.study.main.camera.camerax;

import android.content.Context;
import android.util.Rational;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import app.scan.vmodel.ExtendedViewModelHub;

import com.bririlin.skcamera.core.preview.SKViewPort;

import cmsutil.Prefs;

public class ViewportOptCameraPreviewView extends MainCameraPreviewView {

    /**
     * Read both in the constructor and in getViewPort, so it must be set before an instance is
     * created for the saved size to be loaded.
     */
    public static boolean defaultViewportEnabled;

    private int defaultViewportWidth;
    private int defaultViewportHeight;

    public ViewportOptCameraPreviewView(@NonNull Context context, @NonNull ExtendedViewModelHub viewModelStore,
                                        @NonNull LifecycleOwner lifecycleOwner) {
        super(context, viewModelStore, lifecycleOwner);
        if (defaultViewportEnabled) {
            defaultViewportWidth = Prefs.getInt("key_default_viewport_width", 1080);
            defaultViewportHeight = Prefs.getInt("key_default_viewport_height", 1440);
        }
    }

    @Override
    @Nullable
    public SKViewPort getViewPort() {
        // when the view is not laid out yet, fall back to the previously stored viewport size
        if (getDisplay() == null || getWidth() == 0 || getHeight() == 0) {
            if (!defaultViewportEnabled) {
                return null;
            } else {
                previewWidth = defaultViewportWidth;
                previewHeight = defaultViewportHeight;
            }
        } else {
            // available size, use and store for later initializing
            previewWidth = getWidth();
            previewHeight = getHeight();
            Prefs.putInt("key_default_viewport_width", previewWidth);
            Prefs.putInt("key_default_viewport_height", previewHeight);
        }
        // The aspect ratio is width over height; a saved 1080 by 1440 gives the ratio 1080/1440.
        SKViewPort.Builder2 builder = new SKViewPort.Builder2(
                new Rational(previewWidth, previewHeight),
                0);
        builder.setRotation(getScaleType());
        return builder.build();
    }
}
