/*
 * Abstract base for windows that show a camera preview. It fixes the layer container to a
 * CameraFrameLayout and leaves the preview view, extras, page name, Spm and preview binding to
 * subclasses, while the lifecycle hooks onEnter, onResume, onPause and onExit are empty here for
 * subclasses to override.
 */
package com.alrivik.feature.study.main.window;

import android.content.Context;
import android.widget.FrameLayout;

import com.bririlin.skcamera.core.preview.SKCameraPreviewView;
import com.alrivik.feature.study.home.base.CameraFrameLayout;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.camera.brightness.BarStateListener;
import app.camera.brightness.StudyView;

import java.util.Map;

public abstract class AbsStudyCameraWindow extends AbsWindow implements StudyView, BarStateListener {

    public AbsStudyCameraWindow(Context context) {
        super(context);
        // Setting even an empty click listener makes the window clickable, so taps are consumed
        // here instead of reaching the views beneath it.
        setOnClickListener((v) -> {
        });
    }

    @Override
    protected FrameLayout createLayerContainer(Context context) {
        return new CameraFrameLayout(context);
    }

    @Override
    public abstract SKCameraPreviewView getPreviewView();

    @Override
    public abstract Map<String, String> getExtras();

    @Override
    public abstract String getPageName();

    @Override
    public abstract String getSpm();

    @Override
    public void onEnter() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onExit() {

    }

    /**
     * Returns itself, so code holding this window as a StudyView can still reach it as an
     * AbsWindow.
     */
    @Override
    public AbsWindow getAbsWindow() {
        return this;
    }

    /**
     * 与window桥接过程中可能有一些必要的配置项，在这个桥接的方法里体现。
     */
    public abstract void bindPreview(StudyCameraWindowConfig config);

}
